/*
 * Stores the call timer's state, its total seconds and an end flag in MmkvUtil under fixed keys,
 * so every screen that reads Config sees the same values. The state is saved as JSON through
 * StateWrapper and read back the same way. hideNotification cancels a posted notification by its
 * id.
 */
package com.mc.camera.beautifulplus.ui.mulcall

import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils

import com.mc.camera.beautifulplus.app.MJMyApplication
import com.mc.camera.beautifulplus.ui.mulcall.gson.StateWrapper
import com.mc.camera.beautifulplus.ui.mulcall.gson.getGson
import com.mc.camera.beautifulplus.util.MmkvUtil

object Config {
    /**
     * Notification id that stopTimer in MulCallFragment cancels through hideNotification.
     */
    const val TIMER_NOTIF_ID = 9999

    var timerState: TimerState
        get() {
            val stateJson = MmkvUtil.getString("timer_state")

            // A missing or empty entry, as before any state has been saved, reads as Idle.
            if (TextUtils.isEmpty(stateJson)) return TimerState.Idle

            // The JSON is parsed as a StateWrapper because the setter writes the state inside one.
            val wrapper = getGson().fromJson(stateJson, StateWrapper::class.java)

            return wrapper.state
        }
        set(state) {
            MmkvUtil.set("timer_state", getGson().toJson(StateWrapper(state)))
        }

    /**
     * 总时间
     */
    var timerSeconds: Int
        get() = MmkvUtil.getInt("timer_seconds")
        set(seconds) {
            MmkvUtil.set("timer_seconds", seconds)
        }

    var timerEnd: Boolean
        get() = MmkvUtil.getBoolean("timer_end")
        set(boolean) {
            MmkvUtil.set("timer_end", boolean)
        }

    fun hideNotification(id: Int) {
        val notificationManager =
            MJMyApplication.CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(id)
    }
}
