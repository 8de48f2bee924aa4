/*
 * Bottom sheet with close, edit and delete icons that forwards edit and delete taps to an
 * ActionListener. onCreate sets the layout and makes the dialog cancelable by back press or an
 * outside touch. It then pins the window to the bottom at full width and content height, and binds
 * the clicks. The edit and delete icons each call the listener first and then dismiss the dialog.
 */
package app.diary.ui

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.mc.camera.beautifulplus.R

class EditDialog(activity: Activity) : Dialog(activity, R.style.BottomDialogStyle) {

    private var listener: ActionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_diary_edit)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val params = window!!.attributes
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        bindClickListeners()
    }

    /**
     * Must run after setContentView, as it does in onCreate, because the icons are looked up in
     * that layout.
     */
    fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClicked(it) }
        findViewById<ImageView>(R.id.iv_edit).setOnClickListener { onEditClicked(it) }
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener { onDeleteClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onEditClicked(view: View) {
        listener?.onEdit()
        dismiss()
    }

    private fun onDeleteClicked(view: View) {
        listener?.onDelete()
        dismiss()
    }

    /**
     * Accepts null, which clears the listener so that edit and delete only dismiss the dialog.
     */
    fun setListener(listener: ActionListener?) {
        this.listener = listener
    }

    interface ActionListener {
        fun onEdit()
        fun onDelete()
    }
}
