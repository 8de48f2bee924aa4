/*
 * Asks the user to confirm an action with cancel and confirm text buttons. Cancel only dismisses
 * the dialog. Confirm calls the ConfirmListener registered through setListener, if one is set, and
 * then dismisses, so the callback runs while the dialog is still showing.
 */
package app.diary.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.dia.MJBaseDialog

class ConfirmDialog(activity: Activity) : MJBaseDialog(activity) {

    /**
     * Null until setListener is called; confirming without a listener just closes the dialog.
     */
    private var listener: ConfirmListener? = null

    override fun getContentViewId(): Int {
        return R.layout.dialog_diary_confirm
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { onCancelClicked(it) }
        findViewById<TextView>(R.id.tv_out).setOnClickListener { onConfirmClicked(it) }
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onConfirmClicked(view: View) {
        listener?.onConfirm()
        dismiss()
    }

    fun setListener(listener: ConfirmListener) {
        this.listener = listener
    }

    interface ConfirmListener {
        fun onConfirm()
    }
}
