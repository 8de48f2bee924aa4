/*
 * Fills the shared tip layout with a permission explanation chosen by mode, and hands the sure
 * button to the listener, when one is set. The cancel button only closes the dialog.
 */
package com.mc.camera.beautifulplus.dia

import android.app.Activity
import kotlinx.android.synthetic.main.mj_dialog_tip.*

/** Explains a denied permission: mode 1 the camera, mode 2 the photo storage. */
class MJPermissionsTipDialog(activity: Activity, private val mode: Int) : MJTipDialog(activity) {

    private var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }

    override fun fill() {
        tv_title.text = "权限申请"
        // Every mode other than 1 shows the storage wording.
        tv_message.text = if (mode == 1) {
            "拍照需要使用相机权限，请允许相机权限后再使用"
        } else {
            "选择图片需要使用存储权限，请允许存储权限后再使用"
        }
        tv_sure.text = "去开启"
    }

    override fun onSure() {
        listener?.sure()
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
