/*
 * Posts one ongoing, low-importance notification under a fixed id, so a repeated call updates it
 * instead of adding another. On Android O and later, the channel is registered first, because the
 * notification is posted to that channel.
 */
package com.mc.camera.beautifulplus.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * The app's ongoing front notification; tapping it opens the app.
 */
object WcFrontNotify {
    private const val CHANNEL_ID = "front_notify"
    private const val NOTIFY_ID = 1001

    fun showNotification(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "常驻通知", NotificationManager.IMPORTANCE_LOW)
            )
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_camera)
            .setContentTitle(context.applicationInfo.loadLabel(context.packageManager))
            .setContentText("点击打开相机")
            .setOngoing(true)
        // The content intent is set only when the package has a launch activity; otherwise tapping
        // does nothing.
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            // FLAG_IMMUTABLE exists only from API 23, so older versions pass no flags.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
            builder.setContentIntent(PendingIntent.getActivity(context, 0, it, flags))
        }
        manager.notify(NOTIFY_ID, builder.build())
    }
}
