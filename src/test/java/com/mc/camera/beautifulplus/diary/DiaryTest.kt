/*
 * Exercises the diary feature through MainActivity's diary tab. It covers writing, listing,
 * reading, editing and deleting entries, the per-day limit, empty-field checks, per-day calendar
 * lists and the id counter. The helpers click views and advance the main looper by a second. They
 * pick rows in the latest dialog and follow the last started intent into a newly built activity.
 * They also tap calendar cells by computed position. DiaryStore and setDiaryId seed state
 * directly, so assertions on stored ids check what the screens saved.
 */
package com.mc.camera.beautifulplus.diary

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.diary.ui.ConfirmDialog
import app.diary.ui.DiaryEntry
import app.diary.ui.DiaryStore
import app.diary.ui.EditDialog
import app.diary.ui.calendar.util.CalendarMathUtil
import app.viewmodel.setDiaryId
import com.mc.camera.beautifulplus.AppTest
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DiaryTest : AppTest() {

    /**
     * Builds MainActivity and switches to the diary tab through ll_three.
     */
    private fun diaryTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(main, R.id.ll_three)
        return main
    }

    /**
     * Fails unless the last activity started from `from` is T, then builds T with that same intent
     * so its extras arrive. Reading the intent consumes it, which is why later assertNull checks
     * see only new starts.
     */
    private inline fun <reified T : Activity> open(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    // RxUtils drops a second tap within a second, so the clock moves on after each tap
    private fun click(a: Activity, id: Int) = click(a.findViewById(id))

    private fun click(v: View) {
        v.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    /**
     * Idles the looper so the latest dialog has laid out its rows, then clicks the row at pos in
     * that dialog's list.
     */
    private fun pick(list: Int, pos: Int) {
        ShadowLooper.idleMainLooper()
        click(ShadowDialog.getLatestDialog().findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(pos)!!.itemView)
    }

    /**
     * Idles first, so pending list updates are bound before rows are read.
     */
    private fun rcv(cal: Activity) = cal.findViewById<RecyclerView>(R.id.rcv_diary).also { ShadowLooper.idleMainLooper() }

    /**
     * A hidden list counts as empty; otherwise the result is the adapter's data in display order.
     */
    private fun shown(cal: Activity) =
        if (rcv(cal).visibility == View.VISIBLE) (rcv(cal).adapter as DiaryListAdapter).data else emptyList()

    private fun row(cal: Activity, id: Int) =
        rcv(cal).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(id).text.toString()

    /**
     * Finds day d (year, 1-based month, day) on a Sunday-first grid of seven columns with rows 44
     * dp tall and one 44 dp band above the first row. Example: if the 1st is a Wednesday, day 10
     * is cell 3 + 9 = 12, which is column 5 and row 1. The tap lands at x = width / 7 × 5.5 and y
     * = 44 dp × 2.5.
     */
    private fun tapDay(cal: Activity, d: IntArray) {
        val v = cal.findViewById<View>(R.id.calendarView)
        // clear() drops the current time fields, so only the year, the month and day 1 decide the
        // weekday.
        val c = Calendar.getInstance().apply { clear(); set(d[0], d[1] - 1, 1) }
        val cell = c.get(Calendar.DAY_OF_WEEK) - 1 + d[2] - 1
        val x = v.width / 7f * (cell % 7 + 0.5f)
        val y = 44 * v.resources.displayMetrics.density * (cell / 7 + 1.5f)
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
    }

    @Test
    fun writeListEditAndDeleteAnEntry() {
        val main = diaryTab()
        click(main, R.id.tv_write_rj)
        val write = open<WriteDiaryActivity>(main)
        type(write, R.id.et_title, "A walk in the park")
        type(write, R.id.et_content, "Sunny and calm")
        // Both pickers list their choices in rcv_weather: weather item 2 is picked first, then
        // feel item 0.
        click(write, R.id.ll_select_weather)
        pick(R.id.rcv_weather, 2)
        click(write, R.id.ll_select_feel)
        pick(R.id.rcv_weather, 0)
        click(write, R.id.iv_save)
        assertTrue(write.isFinishing)

        click(main, R.id.iv_cal)
        val cal = open<DiaryCalendarActivity>(main)
        // The first row shows today's day number, the title cut to 12 characters plus an ellipsis,
        // and the picked weather and feel labels.
        assertEquals("${CalendarMathUtil.today()[2]}", row(cal, R.id.tv_day))
        assertEquals("A walk in th...", row(cal, R.id.tv_diary_desc))
        assertEquals("阴天", row(cal, R.id.tv_sunny))
        assertEquals("开心", row(cal, R.id.tv_angry))

        // An opened entry is read-only; save opens EditDialog, whose edit button unlocks the
        // fields before the second save.
        click(rcv(cal).findViewHolderForAdapterPosition(0)!!.itemView)
        val read = open<WriteDiaryActivity>(cal)
        assertFalse(read.findViewById<View>(R.id.et_title).isEnabled)
        click(read, R.id.iv_save)
        click((ShadowDialog.getLatestDialog() as EditDialog).findViewById(R.id.iv_edit))
        type(read, R.id.et_title, "Run")
        click(read, R.id.iv_save)
        assertTrue(read.isFinishing)
        // The edit replaced the entry in place: the row shows the new title and the store still
        // holds one entry.
        assertEquals("Run", row(cal, R.id.tv_diary_desc))
        assertEquals(1, DiaryStore.loadDiaries().size)

        click(rcv(cal).findViewHolderForAdapterPosition(0)!!.itemView)
        val again = open<WriteDiaryActivity>(cal)
        click(again, R.id.iv_save)
        // Delete in the same dialog closes the reader, empties the store and hides the list.
        click((ShadowDialog.getLatestDialog() as EditDialog).findViewById(R.id.iv_delete))
        assertTrue(again.isFinishing)
        assertEquals(View.GONE, rcv(cal).visibility)
        assertTrue(DiaryStore.loadDiaries().isEmpty())
    }

    @Test
    fun dayLimitEmptyFieldsDayListsAndIdCounter() {
        // Seeds five entries for today and entry 2 on another day of the month (day 2 when today
        // is the 1st), then sets the id counter to 6.
        val today = CalendarMathUtil.today()
        val other = intArrayOf(today[0], today[1], if (today[2] == 1) 2 else today[2] - 1)
        DiaryStore.persistDiaries((1..6).map { DiaryEntry(it, if (it == 2) other else today, "t$it", "c$it") })
        setDiaryId(6)

        // a sixth entry for today is refused, from the tab and from the calendar
        val main = diaryTab()
        click(main, R.id.tv_write_rj)
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
        click(main, R.id.iv_cal)
        val cal = open<DiaryCalendarActivity>(main)
        // The calendar opens on today and lists its five entries without entry 2.
        assertEquals(listOf(1, 3, 4, 5, 6), shown(cal).map { it.id })
        // Counting toasts shows that the calendar's add button also refuses, even though its text
        // would match the last toast.
        val toasts = ShadowToast.shownToastCount()
        click(cal, R.id.iv_add)
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertNull(shadowOf(cal).nextStartedActivity)

        // a picked day lists only its own entries; editing an older entry keeps the id counter
        tapDay(cal, other)
        assertEquals(listOf(2), shown(cal).map { it.id })
        click(rcv(cal).findViewHolderForAdapterPosition(0)!!.itemView)
        val read = open<WriteDiaryActivity>(cal)
        click(read, R.id.iv_save)
        click((ShadowDialog.getLatestDialog() as EditDialog).findViewById(R.id.iv_edit))
        // Saving the unchanged entry closes the reader; the final id list shows it neither added
        // an entry nor moved the counter.
        click(read, R.id.iv_save)
        assertTrue(read.isFinishing)

        // empty title, then empty content, are refused; back with text asks first
        click(cal, R.id.iv_add)
        val write = open<WriteDiaryActivity>(cal)
        click(write, R.id.iv_save)
        assertEquals("请编辑日记标题", ShadowToast.getTextOfLatestToast())
        type(write, R.id.et_title, "new")
        click(write, R.id.iv_save)
        assertEquals("请编辑日记内容", ShadowToast.getTextOfLatestToast())
        type(write, R.id.et_content, "text")
        // With text typed, back opens ConfirmDialog, and tv_cancel keeps the writer open.
        click(write, R.id.iv_back)
        click((ShadowDialog.getLatestDialog() as ConfirmDialog).findViewById(R.id.tv_cancel))
        assertFalse(write.isFinishing)
        click(write, R.id.iv_save)
        assertTrue(write.isFinishing)

        // the new id follows the stored counter: nothing is overwritten
        assertEquals((1..7).toList(), DiaryStore.loadDiaries().map { it.id }.sorted())
        // The picked day lists entries 2 and 7, and today still lists its five.
        assertEquals(listOf(2, 7), shown(cal).map { it.id })
        tapDay(cal, today)
        assertEquals(listOf(1, 3, 4, 5, 6), shown(cal).map { it.id })
    }
}
