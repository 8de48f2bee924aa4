package com.mc.camera.beautifulplus.dia

import android.animation.AnimatorSet
import android.app.Activity
import com.mc.camera.beautifulplus.R
import kotlinx.android.synthetic.main.mj_dialog_tip.*

/** Asks before leaving a screen whose picture is not saved; confirming calls sure(). */
class MJQuitTipDialog(activity: Activity) : MJBaseDialog(activity) {

    private var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }

    override fun getContentViewId() = R.layout.mj_dialog_tip

    override fun init() {
        tv_message.text = "图片还未保存，确定要退出吗？"
        tv_sure.text = "退出"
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
