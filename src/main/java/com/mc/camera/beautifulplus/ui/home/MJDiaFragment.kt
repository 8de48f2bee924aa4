/*
 * A loading dialog that shows a chosen string resource in its message view. show() records the
 * message and cancel flag, then adds the fragment through a transaction guarded by isShown.
 * dismiss() and onDismiss() clear that flag under the same lock, so a later show() can add the
 * fragment again.
 */
package com.mc.camera.beautifulplus.ui.home

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.mc.camera.beautifulplus.R

// 自定义Loading Fragment
class MJDiaFragment : DialogFragment() {

    /**
     * Shared by show(), dismiss() and onDismiss(), so checking isShown and updating it happen as
     * one step.
     */
    private val DIALOG_LOCK = Any()
    /**
     * True from a committed add until a dismiss. While it is true, show() commits no transaction.
     */
    private var isShown = false
    /**
     * onViewCreated reads this after the add is committed, so show() must set it before adding.
     */
    private var messageResId: Int? = null

    companion object {
        fun newInstance(): MJDiaFragment {
            return MJDiaFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mjdia, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to the default message string when none was given
        requireView().findViewById<TextView>(R.id.tvMessage).text =
            getString(messageResId ?: R.string.dialog_loading)
    }

    fun show(fragmentManager: FragmentManager, @StringRes message: Int,cancel:Boolean =false) {
        this.messageResId = message
        this.isCancelable = cancel
        synchronized(DIALOG_LOCK) {
            if (!isShown) {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                try {
                    if (isAdded) {
                        dismiss()
                    }
                    // Only an unattached fragment is added, and always under one fixed tag.
                    if (!isAdded) {
                        val ft = fragmentManager.beginTransaction()
                        ft.add(this, "progressDialogFragment")
                        ft.commitAllowingStateLoss()
                        isShown = true
                    }
                } catch (e: Exception) {
                    // A failed transaction leaves the flag false, so the next show() tries again.
                    isShown = false
                }
            }
        }
    }

    override fun dismiss() {
        synchronized(DIALOG_LOCK) {
            // If the dismiss throws, the flag stays true, and show() adds nothing until onDismiss
            // clears it.
            isShown = try {
                super.dismissAllowingStateLoss()
                false
            } catch (ignored: java.lang.Exception) {
                true
            }
        }
    }

    // A cancel by back or outside touch closes the dialog without dismiss(), so show() may add it again.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        synchronized(DIALOG_LOCK) { isShown = false }
    }
}
