/*
 * Turns a calendar date into a Chinese weekday name through Calendar.
 */
package com.mc.camera.beautifulplus.util

import java.util.Calendar

object DateUtils {
    private val WEEKS = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /**
     * Weekday name of the date; month is 1-based.
     */
    fun getWeek(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        // Clears time fields first. DAY_OF_WEEK 1 is Sunday, which is index 0.
        calendar.clear()
        calendar.set(year, month - 1, day)
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
