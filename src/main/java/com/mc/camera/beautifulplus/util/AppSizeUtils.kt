package com.mc.camera.beautifulplus.util

object AppSizeUtils {
    /**
     * Whether serverVersion is newer than localVersion. Versions are compared part by part on
     * their dot-separated numbers ("1.10" > "1.9"); a missing or non-numeric part counts as 0, so
     * "1.2" equals "1.2.0".
     */
    fun isUpdata(localVersion: String, serverVersion: String): Boolean {
        val local = localVersion.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val server = serverVersion.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(local.size, server.size)) {
            val l = local.getOrElse(i) { 0 }
            val s = server.getOrElse(i) { 0 }
            if (s != l) return s > l
        }
        return false
    }
}
