package com.mc.camera.beautifulplus.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.mc.camera.beautifulplus.app.MJMyApplication

/**
 * Toasts from any thread: off the main thread the toast is posted to the main looper.
 */
object ToastUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun showShort(text: CharSequence) = show(text, Toast.LENGTH_SHORT)

    fun showLong(text: CharSequence) = show(text, Toast.LENGTH_LONG)

    private fun show(text: CharSequence, duration: Int) {
        val task = Runnable { Toast.makeText(MJMyApplication.CONTEXT, text, duration).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
    }
}
