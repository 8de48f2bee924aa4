/*
 * Diary tab header showing a date with its weekday, a calendar button that opens
 * DiaryCalendarActivity and a write button that starts a new entry for that date. The date is
 * taken once, when the fragment is created.
 */
package com.mc.camera.beautifulplus.diary

import android.widget.Toast
import app.diary.ui.DiaryEntry
import app.diary.ui.DiaryStore
import app.diary.ui.calendar.util.CalendarMathUtil
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.ui.base.BaseFragment
import com.mc.camera.beautifulplus.util.DateUtils
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.StatusBarUtil
import kotlinx.android.synthetic.main.fragment_diary.*
import org.jetbrains.anko.support.v4.startActivity

class DiaryFragment : BaseFragment() {
     private var selectedDate: IntArray? = CalendarMathUtil.today()

    override fun setLayoutResId(): Int {
        return R.layout.fragment_diary
    }

    override fun initFView() {
        StatusBarUtil.setPaddingSmart(requireActivity(),rl_diary_top)

        RxUtils.doubleClick(iv_cal,object:RxUtils.OnEvent{
            override fun onEventClick() {
                startActivity<DiaryCalendarActivity>()
            }
        })
        RxUtils.doubleClick(tv_write_rj,object :RxUtils.OnEvent{
            override fun onEventClick() {
                // Counts stored entries whose imageIds equals selectedDate; with five or more, a
                // toast blocks writing, the same limit DiaryCalendarActivity applies.
                val records = DiaryStore.loadDiaries().filter {
                    it.imageIds.contentEquals(selectedDate)
                }
                if (records.size>=5){
                    Toast.makeText(requireContext(),"同一天内，最多可写5篇日记",Toast.LENGTH_SHORT).show()
                }else{
                    // No callback is passed here, so this fragment does not react when the entry
                    // is saved.
                    WriteDiaryActivity.start( requireActivity(),
                        DiaryEntry(imageIds = selectedDate)
                    )
                }
            }
        })
    }

    override fun initFData() {

        // selectedDate holds year, month and day at indexes 0, 1 and 2.
        tv_date.text = "${selectedDate!![1]}.${selectedDate!![2]}/"
        tv_week.text=DateUtils.getWeek( selectedDate!![0], selectedDate!![1], selectedDate!![2])

        tv_nyr.text="${selectedDate!![0]}年${selectedDate!![1]}月${selectedDate!![2]}日"

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
