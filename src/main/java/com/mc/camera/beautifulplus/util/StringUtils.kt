/*
 * Counts both null and zero-length text as empty.
 */
package com.mc.camera.beautifulplus.util

object StringUtils {
    fun isEmpty(s: CharSequence?): Boolean = s == null || s.isEmpty()
}
