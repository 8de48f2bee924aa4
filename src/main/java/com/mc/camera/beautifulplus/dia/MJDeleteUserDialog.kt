package com.mc.camera.beautifulplus.dia

import android.animation.AnimatorSet
import android.app.Activity
import com.mc.camera.beautifulplus.R
import kotlinx.android.synthetic.main.mj_dialog_tip.*

/** Confirms withdrawing consent to the privacy policy and user agreement. */
class MJDeleteUserDialog(activity: Activity) : MJBaseDialog(activity) {

    private var listener: OnClickListen? = null

    fun setSureListen(listener: OnClickListen) {
        this.listener = listener
    }

    override fun getContentViewId() = R.layout.mj_dialog_tip

    override fun init() {
        tv_title.text = "撤销同意"
        tv_message.text = "撤销同意《隐私政策》和《用户协议》后，本地数据将被清除并退出应用，确定撤销吗？"
        tv_sure.text = "撤销"
        tv_cancel.setOnClickListener { dismiss() }
        tv_sure.setOnClickListener {
            dismiss()
            listener?.onClickSure()
        }
    }

    override fun setWidthScale() = 0.8f
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null

    interface OnClickListen {
        fun onClickSure()
    }
}
