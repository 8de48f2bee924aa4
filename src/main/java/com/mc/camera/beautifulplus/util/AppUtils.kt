package com.mc.camera.beautifulplus.util

import com.mc.camera.beautifulplus.app.MJMyApplication

object AppUtils {
    /**
     * The app's versionName from its package info, or "" when it has none.
     */
    fun getAppVersionName(): String {
        val context = MJMyApplication.CONTEXT
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
