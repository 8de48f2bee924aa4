/*
 * Shows a month calendar with the diary entries saved for the selected day, and opens the writing
 * screen to add or edit one. initV wires the buttons and the list, and initD seeds the calendar
 * with today's date, loads that day's entries and then attaches the selection and paging
 * listeners. Entries belong to a day when their imageIds array equals selectedDate. Returning from
 * WriteDiaryActivity through onResult reloads both the list and the calendar.
 */
package com.mc.camera.beautifulplus.diary

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.diary.ui.DiaryEntry
import app.diary.ui.DiaryStore
import app.diary.ui.StringCallback
import app.diary.ui.calendar.bean.DateSelection
import app.diary.ui.calendar.util.CalendarMathUtil
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_diary_calendar.*

class DiaryCalendarActivity : BaseActivity(), StringCallback{
    private var listAdapter: DiaryListAdapter?=null
    // Year, month and day of the chosen day at indexes 0, 1 and 2; starts as today.
    private var selectedDate: IntArray? = CalendarMathUtil.today()
    // Entries for selectedDate, set by refreshDiaries; the adapter's rows and the item click
    // handler both index into this list.
    private var records: List<DiaryEntry>?=null

    override fun setLayoutId(): Int {
        return R.layout.activity_diary_calendar
    }
    override fun initV(savedInstanceState: Bundle?) {

        StatusBarUtil.setPaddingSmart(this,rl_calendar_top)
        StatusBarUtil.darkMode(this,true)

        iv_back.setOnClickListener(this::onBackClicked)

        RxUtils.doubleClick(iv_left, object :RxUtils.OnEvent{
            override fun onEventClick() {
                calendarView.showPreviousMonth()
            }
        })
        RxUtils.doubleClick(iv_right, object :RxUtils.OnEvent{
            override fun onEventClick() {
                calendarView.showNextMonth()
            }
        })
        RxUtils.doubleClick(iv_add, object :RxUtils.OnEvent{
            override fun onEventClick() {
                // Caps entries per day at five: once the selected day already has five, a toast is
                // shown instead of opening the editor.
                if (records!=null&&records!!.size>=5){
                    Toast.makeText(this@DiaryCalendarActivity,"同一天内，最多可写5篇日记",Toast.LENGTH_SHORT).show()

                }else{
                    // The new entry carries the selected date, and this activity is passed as the
                    // callback so onResult reloads after saving.
                    WriteDiaryActivity.start(this@DiaryCalendarActivity,DiaryEntry(imageIds = selectedDate),this@DiaryCalendarActivity)
                }
            }
        })
        rcv_diary.layoutManager=object : LinearLayoutManager(this,RecyclerView.VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        listAdapter= DiaryListAdapter()
        rcv_diary.adapter=listAdapter
        listAdapter?.setOnItemClickListener { adapter, view, position ->
            WriteDiaryActivity.start(this,records!![position],this)
        }
    }

    override fun initD() {
        tv_solar.text = "${selectedDate!![0]}年${selectedDate!![1]}月"
        calendarView.setInitialMonth("${selectedDate!![0]}.${selectedDate!![1]}")
        calendarView.setSelectedDay("${selectedDate!![0]}.${selectedDate!![1]}.${selectedDate!![2]}")
        calendarView.init()
        refreshDiaries()
        calendarView.setOnSingleChooseListener(this::onDateSelected)
        calendarView.setOnPagerChangeListener(this::onPagerChanged)

    }


    private fun onDateSelected(view: View?, selection: DateSelection) {
        selectedDate=selection.date
        refreshDiaries()
    }

    // Paging only updates the header text; selectedDate and the list stay on the previously chosen
    // day.
    private fun onPagerChanged(position: Int, date: IntArray?) {
        Log.e("position","${position}")
        tv_solar.text="${date!![0]}年${date[1]}月"
    }

    private fun refreshDiaries() {

        // Reloads every stored entry and keeps those whose imageIds matches selectedDate element
        // by element.
        records = DiaryStore.loadDiaries().filter {
            it.imageIds.contentEquals(selectedDate!!)
        }
        if (records!=null&&records!!.isNotEmpty()){
            rcv_diary.visibility=View.VISIBLE
            listAdapter?.setNewInstance(records as MutableList<DiaryEntry>)
        }else{
            rcv_diary.visibility=View.GONE
        }

    }

    fun onBackClicked(view: View?) {
        finish()
    }

    override fun onResult(status: String) {
        refreshDiaries()
        calendarView.refresh()
    }


}
