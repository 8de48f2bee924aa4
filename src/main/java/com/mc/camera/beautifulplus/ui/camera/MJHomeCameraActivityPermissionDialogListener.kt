package com.mc.camera.beautifulplus.ui.camera

import com.mc.camera.beautifulplus.dia.MJPermissionsTipDialog
import com.mc.camera.beautifulplus.util.PermissionUtil

/**
 * MJHomeCameraActivity 中的 OnSelectQuitListener 实现
 * @param option 操作类型 (1: 重新请求，其他: 去设置)
 * @param activity MJHomeCameraActivity 实例
 * @param type 请求权限时使用的类型
 * @param isShowVideo 传给 checkAndRequestPermission 的参数
 */
class MJHomeCameraActivityPermissionDialogListener(private val option: Int, private val activity: MJHomeCameraActivity, private val type: Int, private val isShowVideo: Boolean) : MJPermissionsTipDialog.OnSelectQuitListener {
    override fun sure() {
        // Option 1 retries the request with the same type and isShowVideo. Any other value,
        // including 0 or a negative one, opens system settings.
        if (option == 1) {
            // 调用方法并传递 required type 和其他参数
            activity.checkAndRequestPermission(type, isShowVideo)
        } else {
            PermissionUtil.GoToSetting(activity)
        }
    }
}
