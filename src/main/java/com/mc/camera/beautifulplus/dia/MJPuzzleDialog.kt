/*
 * Fills the shared tip layout for leaving or saving a puzzle and forwards both buttons to the
 * listener, when one is set. Each callback runs after the dialog has closed.
 */
package com.mc.camera.beautifulplus.dia

import android.app.Activity
import kotlinx.android.synthetic.main.mj_dialog_tip.*

/** Type 1: leaving the puzzle (save first or leave); type 0: saving the puzzle (save or stay). */
class MJPuzzleDialog(activity: Activity, private val type: Int) : MJTipDialog(activity) {

    private var listener: OnClickListener? = null

    fun setOnSureListener(listener: OnClickListener) {
        this.listener = listener
    }

    override fun fill() {
        // Type 0 keeps the layout's own cancel text and has no title set here.
        if (type == 1) {
            tv_message.text = "拼图还未保存，是否保存后退出？"
            tv_cancel.text = "直接退出"
        } else {
            tv_message.text = "确定将拼图保存到相册吗？"
        }
        tv_sure.text = "保存"
    }

    // Fires for both types, so the listener sees cancel whether it means leave or stay.
    override fun onCancel() {
        listener?.onClickCancel()
    }

    override fun onSure() {
        listener?.onClickAgree()
    }

    interface OnClickListener {
        fun onClickCancel()
        fun onClickAgree()
    }
}
