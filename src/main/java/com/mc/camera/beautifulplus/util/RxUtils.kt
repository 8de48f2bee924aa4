package com.mc.camera.beautifulplus.util

import android.os.SystemClock
import android.view.View

object RxUtils {
    private const val CLICK_INTERVAL_MS = 1000L

    interface OnEvent {
        fun onEventClick()
    }

    /**
     * Sets view's click listener so that onEvent runs at most once per second; taps in between are
     * dropped.
     */
    fun doubleClick(view: View?, onEvent: OnEvent) {
        var lastClick: Long? = null
        view?.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            val last = lastClick
            if (last == null || now - last >= CLICK_INTERVAL_MS) {
                lastClick = now
                onEvent.onEventClick()
            }
        }
    }
}
