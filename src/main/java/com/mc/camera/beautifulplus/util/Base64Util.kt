package com.mc.camera.beautifulplus.util

import android.util.Base64

/**
 * Standard Base64 without line breaks, as the image-process API sends and expects it.
 */
object Base64Util {
    fun encode(data: ByteArray?): String? = data?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

    fun decode(data: String): ByteArray = Base64.decode(data, Base64.DEFAULT)
}
