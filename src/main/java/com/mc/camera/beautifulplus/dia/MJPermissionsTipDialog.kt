package com.mc.camera.beautifulplus.dia

import android.animation.AnimatorSet
import android.app.Activity
import com.mc.camera.beautifulplus.R
import kotlinx.android.synthetic.main.mj_dialog_tip.*

/** Explains a denied permission: mode 1 the camera, mode 2 the photo storage. */
class MJPermissionsTipDialog(activity: Activity, private val mode: Int) : MJBaseDialog(activity) {

    private var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }

    override fun getContentViewId() = R.layout.mj_dialog_tip

    override fun init() {
        tv_title.text = "权限申请"
        tv_message.text = if (mode == 1) {
            "拍照需要使用相机权限，请允许相机权限后再使用"
        } else {
            "选择图片需要使用存储权限，请允许存储权限后再使用"
        }
        tv_sure.text = "去开启"
        tv_cancel.setOnClickListener { dismiss() }
        tv_sure.setOnClickListener {
            dismiss()
            listener?.sure()
        }
    }

    override fun setWidthScale() = 0.8f
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null

    interface OnSelectQuitListener {
        fun sure()
    }
}
