/*
 * Draws one month in onDraw and picks a day in onTouchEvent; both place cells from firstWeekday()
 * and daysInMonth(), so drawing and hit-testing agree. The shown month is held as year and month
 * and turned into a running month index (year * 12 + month - 1) for paging. init() records that
 * index as the origin, so setInitialMonth() must come before init(). refresh() re-measures because
 * the row count differs between months. A tap stores the day, redraws and notifies the
 * single-choose listener. Paging notifies the pager listener with the offset from the origin and
 * the new year and month.
 */
package app.diary.ui.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.diary.ui.calendar.bean.DateSelection
import app.diary.ui.calendar.util.CalendarMathUtil
import java.util.Calendar

/**
 * One month as a 7-column grid (Sunday first) under a row of weekday names. Paging moves the
 * shown month; the pager position counts months from the initial one.
 */
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var year = 0
    private var month = 0
    private var initialIndex = 0
    /**
     * Null until a day is set or tapped. It is compared by content with [year, month, day] arrays,
     * so a string without exactly three parts never matches a cell.
     */
    private var selected: IntArray? = null
    private var singleChooseListener: ((View?, DateSelection) -> Unit)? = null
    private var pagerChangeListener: ((Int, IntArray?) -> Unit)? = null

    /**
     * One 44 dp row in px, e.g. 132 px at density 3; the weekday header takes one such row.
     */
    private val cellHeight = 44 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 15 * resources.displayMetrics.scaledDensity
    }

    /** "year.month" */
    fun setInitialMonth(month: String) {
        val parts = month.split(".")
        // Throws NumberFormatException on a non-numeric part and IndexOutOfBoundsException when
        // there is no dot.
        year = parts[0].toInt()
        this.month = parts[1].toInt()
    }

    /** "year.month.day" */
    fun setSelectedDay(day: String) {
        selected = day.split(".").map { it.toInt() }.toIntArray()
    }

    fun init() {
        // Origin for pager positions. Called before setInitialMonth(), it uses year 0 and month 0,
        // giving -1.
        initialIndex = year * 12 + month - 1
        refresh()
    }

    fun showPreviousMonth() = page(-1)

    fun showNextMonth() = page(1)

    fun refresh() {
        requestLayout()
        invalidate()
    }

    fun setOnSingleChooseListener(listener: (View?, DateSelection) -> Unit) {
        singleChooseListener = listener
    }

    fun setOnPagerChangeListener(listener: (Int, IntArray?) -> Unit) {
        pagerChangeListener = listener
    }

    private fun page(delta: Int) {
        // Example: December 2024 plus one is index 24300, so year 24300 / 12 = 2025 and month 0 +
        // 1 = January. The listener's first argument counts months from the init() origin.
        val index = year * 12 + month - 1 + delta
        year = index / 12
        month = index % 12 + 1
        refresh()
        pagerChangeListener?.invoke(index - initialIndex, intArrayOf(year, month))
    }

    // Weekday (0 = Sunday) of the 1st, and the number of days of the shown month.
    private fun firstWeekday(): Int {
        val c = Calendar.getInstance()
        // clear() drops the current time of day and other fields, so only the set date decides the
        // result.
        c.clear()
        c.set(year, month - 1, 1)
        // Calendar.DAY_OF_WEEK counts Sunday as 1, so this yields 0 for Sunday to 6 for Saturday,
        // in the order of WEEK.
        return c.get(Calendar.DAY_OF_WEEK) - 1
    }

    private fun daysInMonth(): Int {
        val c = Calendar.getInstance()
        c.clear()
        c.set(year, month - 1, 1)
        return c.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /**
     * Ceiling of leading blanks plus days over 7: a 31-day month starting on Friday (5) needs (5 +
     * 31 + 6) / 7 = 6 rows.
     */
    private fun rows() = (firstWeekday() + daysInMonth() + 6) / 7

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes the offered width and ignores the height spec: one header row plus rows(), e.g. 7
        // rows of 44 dp for a six-week month.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ((rows() + 1) * cellHeight).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val cellWidth = width / 7f
        // Ascent is negative, so subtracting half of ascent + descent from a centre y gives a
        // baseline that centres the glyphs vertically.
        val textOffset = (paint.descent() + paint.ascent()) / 2
        paint.color = Color.GRAY
        WEEK.forEachIndexed { i, name ->
            canvas.drawText(name, cellWidth * (i + 0.5f), cellHeight / 2 - textOffset, paint)
        }
        val first = firstWeekday()
        val today = CalendarMathUtil.today()
        for (day in 1..daysInMonth()) {
            val cell = first + day - 1
            val cx = cellWidth * (cell % 7 + 0.5f)
            // Adding 1 to the row cell / 7 skips the header, and the extra 0.5 centres the number
            // in its cell.
            val cy = cellHeight * (cell / 7 + 1.5f)
            val date = intArrayOf(year, month, day)
            if (date.contentEquals(selected)) {
                paint.color = SELECTED
                canvas.drawCircle(cx, cy, minOf(cellWidth, cellHeight) * 0.4f, paint)
                // The paint colour is shared, so the circle must be drawn before switching to
                // white for the number.
                paint.color = Color.WHITE
            } else {
                // Today gets the accent colour only when it is not the selected day, which is
                // drawn white on a circle instead.
                paint.color = if (date.contentEquals(today)) SELECTED else Color.BLACK
            }
            canvas.drawText(day.toString(), cx, cy - textOffset, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // A touch in the header gives a fraction in (-1, 0) that truncates to row 0, so the y
            // check below is what rejects it.
            val row = ((event.y - cellHeight) / cellHeight).toInt()
            val col = (event.x / (width / 7f)).toInt().coerceIn(0, 6)
            // Example: with the 1st on a Friday (5), a tap in row 0, column 6 gives 0 + 6 - 5 + 1
            // = 2. Blank cells before the 1st or after the last day fall outside the range.
            val day = row * 7 + col - firstWeekday() + 1
            if (event.y >= cellHeight && day in 1..daysInMonth()) {
                selected = intArrayOf(year, month, day)
                invalidate()
                performClick()
                singleChooseListener?.invoke(this, DateSelection(intArrayOf(year, month, day)))
            }
        }
        // Consuming every event, ACTION_DOWN included, keeps the matching ACTION_UP coming to this
        // view.
        return true
    }

    private companion object {
        val WEEK = arrayOf("日", "一", "二", "三", "四", "五", "六")
        val SELECTED = Color.parseColor("#48C9E6")
    }
}
