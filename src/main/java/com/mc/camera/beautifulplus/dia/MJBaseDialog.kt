/*
 * Gives subclasses a dialog skeleton: onCreate strips the title, installs getContentViewId(),
 * makes the window transparent and sizes it, and only then calls init(). show() starts the enter
 * animation after the dialog is visible. dismiss() delays the real close until the exit animation
 * ends. Subclasses supply the layout, setup, width factor and optional animators.
 */
package com.mc.camera.beautifulplus.dia

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * Untitled dialog on a transparent window, setWidthScale() of the screen width wide. The optional
 * enter animation runs on show, and the exit animation runs before the dialog closes.
 */
abstract class MJBaseDialog(context: Context) : Dialog(context) {

    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView(), or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getContentViewId())
        // A transparent window background lets the layout's own shape and corners show.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The width is a fraction of the screen width, e.g. 1080 px * 0.8 = 864 px; the height
        // wraps the content.
        window!!.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Runs after the content view is set, so the subclass's synthetic view references resolve.
        init()
    }

    override fun show() {
        super.show()
        setEnterAnim()?.start()
    }

    override fun dismiss() {
        val exit = setExitAnim()
        if (exit == null) {
            super.dismiss()
            return
        }
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Calls Dialog.dismiss directly; calling this override again would start the exit
                // animation again.
                super@MJBaseDialog.dismiss()
            }
        })
        exit.start()
    }
}
