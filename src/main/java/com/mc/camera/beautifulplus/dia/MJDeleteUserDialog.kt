/*
 * Fills the shared tip layout with the withdraw-consent texts and forwards the sure button to the
 * listener, when one is set.
 */
package com.mc.camera.beautifulplus.dia

import android.app.Activity
import kotlinx.android.synthetic.main.mj_dialog_tip.*

/** Confirms withdrawing consent to the privacy policy and user agreement. */
class MJDeleteUserDialog(activity: Activity) : MJTipDialog(activity) {

    private var listener: OnClickListen? = null

    fun setSureListen(listener: OnClickListen) {
        this.listener = listener
    }

    override fun fill() {
        tv_title.text = "撤销同意"
        tv_message.text = "撤销同意《隐私政策》和《用户协议》后，本地数据将被清除并退出应用，确定撤销吗？"
        tv_sure.text = "撤销"
    }

    // Runs after the dialog is dismissed; the cancel button only closes it.
    override fun onSure() {
        listener?.onClickSure()
    }

    interface OnClickListen {
        fun onClickSure()
    }
}
