/*
 * Fills the shared tip layout with one of two deletion texts chosen by mode, and forwards the sure
 * button to the listener, when one is set.
 */
package com.mc.camera.beautifulplus.dia

import android.app.Activity
import kotlinx.android.synthetic.main.mj_dialog_tip.*

/** Account deletion: mode 0 is the first confirmation, mode 1 the final one. */
class MJDeleteDialog(activity: Activity, private val mode: Int) : MJTipDialog(activity) {

    private var listener: OnClickListen? = null

    fun setSureListen(listener: OnClickListen) {
        this.listener = listener
    }

    override fun fill() {
        // Every mode other than 0 gets the final-confirmation texts.
        if (mode == 0) {
            tv_title.text = "注销账号"
            tv_message.text = "注销账号后，本应用中保存的所有数据将被清除且无法恢复，确定要注销吗？"
            tv_sure.text = "注销"
        } else {
            tv_title.text = "再次确认"
            tv_message.text = "注销后无法撤回，确定继续注销账号吗？"
            tv_sure.text = "确认注销"
        }
    }

    // Runs after MJTipDialog has already dismissed the dialog, so without a listener, confirming
    // only closes it.
    override fun onSure() {
        listener?.onClickAgree()
    }

    interface OnClickListen {
        fun onClickAgree()
    }
}
