package app.diary.ui.calendar.util

import java.util.Calendar

object CalendarMathUtil {
    /**
     * Today as [year, month, day], month counted from 1.
     */
    fun today(): IntArray {
        val c = Calendar.getInstance()
        return intArrayOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
    }
}
