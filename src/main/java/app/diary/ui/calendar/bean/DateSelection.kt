package app.diary.ui.calendar.bean

/**
 * A picked calendar day as [year, month, day], month counted from 1.
 */
class DateSelection(val date: IntArray)
