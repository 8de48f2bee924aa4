/*
 * Relays the mark dialog's choices into the activity. Removing a mode clears curMode and empties
 * the mark container. Selecting a mode stores it, then has the activity refresh the mark.
 */
package com.mc.camera.beautifulplus.ui.camera

import android.widget.FrameLayout
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.bean.MJMarkMode
import com.mc.camera.beautifulplus.dia.MarkDialog

/**
 * MJHomeCameraActivity 中的 OnSelectModeListener 实现
 */
class MJHomeCameraActivityMarkModeListener(
    private val activity: MJHomeCameraActivity
) : MarkDialog.OnSelectModeListener {
    /**
     * 移除当前模式
     */
    override fun onRemoveMode() {
        activity.curMode = null
        activity.findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
    }

    override fun onselectMode(mode: MJMarkMode) {
        activity.curMode = mode
        activity.refreshMark()
    }
}
