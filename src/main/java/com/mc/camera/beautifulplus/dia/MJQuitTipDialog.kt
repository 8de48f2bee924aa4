package com.mc.camera.beautifulplus.dia

import android.app.Activity
import kotlinx.android.synthetic.main.mj_dialog_tip.*

/** Asks before leaving a screen whose picture is not saved; confirming calls sure(). */
class MJQuitTipDialog(activity: Activity) : MJTipDialog(activity) {

    private var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }

    override fun fill() {
        tv_message.text = "图片还未保存，确定要退出吗？"
        tv_sure.text = "退出"
    }

    override fun onSure() {
        listener?.sure()
    }

    interface OnSelectQuitListener {
        fun sure()
    }
}
