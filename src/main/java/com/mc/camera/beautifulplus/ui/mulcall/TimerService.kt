/*
 * startTimerService starts the service as a foreground service. onCreate creates the channel,
 * posts the first notification through startForeground and then registers with EventBus. Each
 * Running event replaces that notification under the same id. TimerStopService stops the service,
 * and onDestroy unregisters and removes the notification.
 */
package com.mc.camera.beautifulplus.ui.mulcall

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shared by the channel created in onCreate and by every notification built here.
 */
private const val CHANNEL_ID = "timer_countdown"

fun startTimerService(context: Context) {
    ContextCompat.startForegroundService(context, Intent(context, TimerService::class.java))
}

/**
 * Keeps the countdown in a foreground notification while the app is in the background. The
 * application still counts and posts Running each second; this only shows the remaining time,
 * and stops (removing the notification) on TimerStopService.
 */
class TimerService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, a notification needs an existing channel. Low importance keeps it
            // without sound.
            notificationManager().createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "来电倒计时", NotificationManager.IMPORTANCE_LOW)
            )
        }
        // Shows the running tick if a countdown is under way, otherwise the full configured
        // seconds.
        val tick = (Config.timerState as? TimerState.Running)?.tick ?: Config.timerSeconds
        // A service started with startForegroundService must call startForeground soon after, so
        // this happens in onCreate.
        startForeground(Config.TIMER_NOTIF_ID, buildNotification(tick))
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Running) {
        // The same id replaces the shown notification, and setOnlyAlertOnce keeps the updates
        // silent.
        notificationManager().notify(Config.TIMER_NOTIF_ID, buildNotification(state.tick))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimerStopService) {
        stopSelf()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // STOP_FOREGROUND_REMOVE also takes the notification down.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    private fun notificationManager() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun buildNotification(tick: Int): Notification =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle("模拟来电")
            .setContentText("${tick}s后来电")
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
}
