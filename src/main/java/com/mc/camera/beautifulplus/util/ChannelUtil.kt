package com.mc.camera.beautifulplus.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    private const val CHANNEL_KEY = "UMENG_CHANNEL"

    /**
     * The channel named by the manifest's UMENG_CHANNEL meta-data, or "" when there is none.
     */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(CHANNEL_KEY)?.toString() ?: ""
    }
}
