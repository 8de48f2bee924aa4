/*
 * Gives the shared tip layout its behaviour: init() lets the subclass set the texts, then wires
 * both buttons. All tip dialogs are 80% of the screen width and have no animations.
 */
package com.mc.camera.beautifulplus.dia

import android.animation.AnimatorSet
import android.app.Activity
import com.mc.camera.beautifulplus.R
import kotlinx.android.synthetic.main.mj_dialog_tip.*

/** The two-button tip (mj_dialog_tip): fill() sets its words; either button closes it, then onCancel()/onSure() runs. */
abstract class MJTipDialog(activity: Activity) : MJBaseDialog(activity) {

    abstract fun fill()

    abstract fun onSure()

    open fun onCancel() {}

    override fun getContentViewId() = R.layout.mj_dialog_tip

    override fun init() {
        // Texts are set before the listeners, and both run once in onCreate.
        fill()
        tv_cancel.setOnClickListener {
            // With no exit animation the dismissal is immediate, so the callback runs with the
            // dialog already closed.
            dismiss()
            onCancel()
        }
        tv_sure.setOnClickListener {
            dismiss()
            onSure()
        }
    }

    override fun setWidthScale() = 0.8f
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null
}
