/*
 * Returns the device maker's name from Build.MANUFACTURER.
 */
package com.mc.camera.beautifulplus.util

import android.os.Build

object DeviceUtils {
    fun getManufacturer(): String = Build.MANUFACTURER
}
