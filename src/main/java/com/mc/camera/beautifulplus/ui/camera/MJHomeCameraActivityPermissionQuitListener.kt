/*
 * Confirming the permission tip dialog only passes the activity to PermissionUtil.GoToSetting and
 * never re-requests the permission.
 */
package com.mc.camera.beautifulplus.ui.camera

import com.mc.camera.beautifulplus.dia.MJPermissionsTipDialog
import com.mc.camera.beautifulplus.util.PermissionUtil

/**
 * MJHomeCameraActivity 中的 OnSelectQuitListener 实现
 */
class MJHomeCameraActivityPermissionQuitListener(
    private val activity: MJHomeCameraActivity
) : MJPermissionsTipDialog.OnSelectQuitListener {
    override fun sure() {
        PermissionUtil.GoToSetting(activity)
    }
}
