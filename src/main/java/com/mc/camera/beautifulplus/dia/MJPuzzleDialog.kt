package com.mc.camera.beautifulplus.dia

import android.animation.AnimatorSet
import android.app.Activity
import com.mc.camera.beautifulplus.R
import kotlinx.android.synthetic.main.mj_dialog_tip.*

/** Type 1: leaving the puzzle (save first or leave); type 0: saving the puzzle (save or stay). */
class MJPuzzleDialog(activity: Activity, private val type: Int) : MJBaseDialog(activity) {

    private var listener: OnClickListener? = null

    fun setOnSureListener(listener: OnClickListener) {
        this.listener = listener
    }

    override fun getContentViewId() = R.layout.mj_dialog_tip

    override fun init() {
        if (type == 1) {
            tv_message.text = "拼图还未保存，是否保存后退出？"
            tv_cancel.text = "直接退出"
        } else {
            tv_message.text = "确定将拼图保存到相册吗？"
        }
        tv_sure.text = "保存"
        tv_cancel.setOnClickListener {
            dismiss()
            listener?.onClickCancel()
        }
        tv_sure.setOnClickListener {
            dismiss()
            listener?.onClickAgree()
        }
    }

    override fun setWidthScale() = 0.8f
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null

    interface OnClickListener {
        fun onClickCancel()
        fun onClickAgree()
    }
}
