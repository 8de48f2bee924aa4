/*
 * Converts dp to pixels using system density, rounding half up.
 */
package com.mc.camera.beautifulplus.util

import android.content.res.Resources

object SizeUtils {
    fun dp2px(dpValue: Float): Int = (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
