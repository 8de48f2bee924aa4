/*
 * Shows one diary entry so it can be written, viewed or edited, and saves it to or removes it from
 * DiaryStore. Launcher.start puts the entry and a result callback into companion fields before the
 * activity starts, and every instance reads them from there. initD treats an entry with id 0 as
 * new and gives it the next id; an existing entry is filled into the views and locked until the
 * edit dialog sets editing. The picker dialogs in the companion write image, weather and feel back
 * into the activity and redraw them. save copies the fields into currentDiary, upserts it, reports
 * "add" and finishes.
 */
package com.mc.camera.beautifulplus.diary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import app.viewmodel.getDiaryId
import app.viewmodel.setDiaryId

import app.diary.ui.BackgroundItem
import app.diary.ui.BackgroundPickerDialog
import app.diary.ui.ConfirmDialog
import app.diary.ui.DiaryEntry
import app.diary.ui.DiaryStore
import app.diary.ui.EditDialog
import app.diary.ui.FeelItem
import app.diary.ui.FeelPickerDialog
import app.diary.ui.StringCallback
import app.diary.ui.WeatherItem
import app.diary.ui.WeatherPickerDialog

import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.StatusBarUtil
import com.mc.camera.beautifulplus.util.StringUtils

class WriteDiaryActivity : BaseActivity() {
    /**
     * Id written into the entry on save: the next free id for a new entry, or the stored id for an
     * existing one.
     */
    var diaryId = 0
    /**
     * image, feel and weather stay null on a new entry until a picker sets them, and the show
     * functions do nothing while they are null.
     */
    var image: BackgroundItem? = null
    var feel: FeelItem? = null
    var weather: WeatherItem? = null
    var titleText: String? = ""
    var contentText: String? = ""
    var date: IntArray? = null
    /**
     * Set only by the edit dialog's onEdit; together with currentDiary's id being 0, it decides
     * whether save and back act in edit mode.
     */
    var editing = false

    override fun setLayoutId(): Int = R.layout.activity_write

    override fun initD() {
        val diary = currentDiary
        // An entry with id 0 has not been saved yet
        val isNew = diary != null && diary.id == 0
        if (isNew) {
            findViewById<ImageView>(R.id.iv_save).setImageResource(R.mipmap.save_icon)
            val diaries = DiaryStore.loadDiaries()
            // An empty store restarts numbering at 1; otherwise the id is one past the stored
            // counter, so a counter of 4 gives id 5.
            diaryId = if (diaries.size == 0) 1 else getDiaryId() + 1
            date = diary?.imageIds
        } else {
            findViewById<ImageView>(R.id.iv_save).setImageResource(R.mipmap.edit_icon)
            diaryId = diary?.id ?: 0
            date = diary?.imageIds
            titleText = diary?.title
            contentText = diary?.content
            // When the stored entry has no weather, feel or background, fixed default items are
            // shown and are saved with the next save.
            weather = diary?.weather ?: WeatherItem(R.mipmap.ic_sunny, "晴天")
            feel = diary?.feel ?: FeelItem(R.mipmap.ic_feel_r3, "幸福")
            image = diary?.background ?: BackgroundItem(R.mipmap.item2)
            findViewById<EditText>(R.id.et_title).setText(titleText)
            findViewById<EditText>(R.id.et_content).setText(contentText)
            showWeather()
            showFeel()
            showImage()
            // An existing entry opens read only; onEdit in initV enables these same five views
            // again.
            findViewById<EditText>(R.id.et_title).setEnabled(false)
            findViewById<EditText>(R.id.et_content).setEnabled(false)
            findViewById<LinearLayout>(R.id.ll_img).setEnabled(false)
            findViewById<LinearLayout>(R.id.ll_select_weather).setEnabled(false)
            findViewById<LinearLayout>(R.id.ll_select_feel).setEnabled(false)
        }
        // Elements 1 and 2 of date fill the date label, so date must be set and hold at least
        // three values.
        findViewById<TextView>(R.id.tv_date).setText("${date!![1]}月${date!![2]}日")
    }

    override fun initV(bundle: Bundle?) {
        findViewById<RelativeLayout>(R.id.rl_write_top).let {
            StatusBarUtil.setPaddingSmart(this, it)
            StatusBarUtil.darkMode(this, true)
        }
        findViewById<ImageView>(R.id.iv_back).let {
            it.setOnClickListener {
                onBackClick(this, it)
            }
        }
        // For a new entry or one in edit mode, the save icon checks both text fields and saves.
        // Otherwise it opens the edit dialog, which can unlock the views or delete the entry.
        RxUtils.doubleClick(findViewById(R.id.iv_save), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (currentDiary?.id == 0 || editing) {
                    // A blank title or content shows a toast and returns before doSave, so an
                    // entry is never stored with either field empty.
                    if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_title).text.toString())) {
                        Toast.makeText(this@WriteDiaryActivity, "请编辑日记标题", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (StringUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString())) {
                        Toast.makeText(this@WriteDiaryActivity, "请编辑日记内容", Toast.LENGTH_SHORT).show()
                        return
                    }
                    doSave(this@WriteDiaryActivity)
                } else {
                    val editDialog = EditDialog(this@WriteDiaryActivity)
                    editDialog.setListener(object :EditDialog.ActionListener{
                        override fun onEdit() {
                            editing = true
                            findViewById<ImageView>(R.id.iv_save).setImageResource(R.mipmap.save_icon)
                            findViewById<EditText>(R.id.et_title).setEnabled(true)
                            findViewById<EditText>(R.id.et_content).setEnabled(true)
                            findViewById<LinearLayout>(R.id.ll_img).setEnabled(true)
                            findViewById<LinearLayout>(R.id.ll_select_weather).setEnabled(true)
                            findViewById<LinearLayout>(R.id.ll_select_feel).setEnabled(true)
                        }

                        override fun onDelete() {
                            // The entry is removed from the store before the callback gets
                            // "delete", so the caller's reload no longer finds it.
                            currentDiary?.let {
                                DiaryStore.removeDiary(it)
                            }
                            listener?.onResult("delete")
                            finish()
                        }

                    })
                    editDialog.show()
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_img).setOnClickListener {
            onImageClick(this, it)
        }
        findViewById<LinearLayout>(R.id.ll_select_weather).setOnClickListener {
            onWeatherClick(this, it)
        }
        findViewById<LinearLayout>(R.id.ll_select_feel).setOnClickListener {
            onFeelClick(this, it)
        }
    }

    fun showImage() {
        image ?: return
        // Clearing the layout background and hiding the default placeholder lets the chosen image
        // show instead.
        findViewById<LinearLayout>(R.id.ll_img).setBackgroundResource(0)
        findViewById<LinearLayout>(R.id.ll_default).setVisibility(View.GONE)
        findViewById<ImageView>(R.id.iv_select).setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.iv_select).setImageResource(image!!.resId)
    }

    fun showFeel() {
        feel ?: return
        // showFeel and showWeather work the same way: they switch the box to the selected
        // background and show the item's icon and label in the normal text colour.
        findViewById<LinearLayout>(R.id.ll_select_feel).setBackgroundResource(R.drawable.bg_select_diary)
        findViewById<ImageView>(R.id.iv_add_feel).setImageResource(feel!!.resId)
        findViewById<TextView>(R.id.tv_add_feel).setText(feel!!.label)
        findViewById<TextView>(R.id.tv_add_feel).setTextColor(resources.getColor(R.color.text_color))
    }

    fun showWeather() {
        weather ?: return
        findViewById<LinearLayout>(R.id.ll_select_weather).setBackgroundResource(R.drawable.bg_select_diary)
        findViewById<ImageView>(R.id.iv_add_weather).setImageResource(weather!!.resId)
        findViewById<TextView>(R.id.tv_add_weather).setText(weather!!.label)
        findViewById<TextView>(R.id.tv_add_weather).setTextColor(resources.getColor(R.color.text_color))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the activity closes only through
            // confirmExit.
            confirmExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun save() {
        // The counter never moves back: an edit of an older entry would hand out used ids again.
        setDiaryId(maxOf(diaryId, getDiaryId()))
        // Writing diaryId here gives a new entry a non-zero id, so DiaryStore.upsertDiary stores
        // it as an existing entry from now on.
        currentDiary?.id = diaryId
        currentDiary?.imageIds = date
        // Title and content come from the views at save time; the other fields come from whatever
        // the pickers last set.
        currentDiary?.title = findViewById<EditText>(R.id.et_title).text.toString()
        currentDiary?.content = findViewById<EditText>(R.id.et_content).text.toString()
        currentDiary?.weather = weather
        currentDiary?.feel = feel
        currentDiary?.background = image
        currentDiary?.let {
            DiaryStore.upsertDiary(it)
        }
        // The callback gets "add" for both a new entry and an edited one.
        listener?.onResult("add")
        finish()
    }

    fun confirmExit() {
        if (currentDiary?.id == 0 || editing) {
            // The confirm dialog appears only when both fields have text. With either field blank
            // the activity closes at once, and onConfirm also just finishes without saving.
            if (!StringUtils.isEmpty(findViewById<EditText>(R.id.et_title).text.toString()) && !StringUtils.isEmpty(findViewById<EditText>(R.id.et_content).text.toString())) {
                val confirmDialog = ConfirmDialog(this)
                confirmDialog.setListener(object : ConfirmDialog.ConfirmListener {
                    override fun onConfirm() {
                        finish()
                    }
                })
                confirmDialog.show()
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * These fields are static, so they outlive the activity and are shared by every instance; each
     * call to start replaces both.
     */
    companion object Launcher {
        var currentDiary: DiaryEntry? = null
        var listener: StringCallback? = null
        /**
         * The entry is stored before startActivity, because initD reads currentDiary when the new
         * activity sets itself up.
         */
        fun start(activity: Activity, diaryBean: DiaryEntry, listener: StringCallback? = null) {
            currentDiary = diaryBean
            WriteDiaryActivity.listener = listener
            activity.startActivity(Intent(activity, WriteDiaryActivity::class.java))
        }
        fun onBackClick(activity: WriteDiaryActivity, view: View) {
            activity.confirmExit()
        }
        /**
         * The background, weather and feel handlers follow one pattern: open a picker dialog, and
         * when an item is chosen, assign it to the activity's field and redraw it through the
         * matching refresh call.
         */
        fun onImageClick(activity: WriteDiaryActivity, view: View) {
            val dialog = BackgroundPickerDialog(activity)
            dialog.setListener(object : BackgroundPickerDialog.BackgroundListener {
                override fun onBackgroundSelected(bean: BackgroundItem) {
                    activity.image = bean
                    refreshImage(activity)
                }
            })
            dialog.show()
        }

        fun onWeatherClick(activity: WriteDiaryActivity, view: View) {
            val dialog = WeatherPickerDialog(activity)
            dialog.setListener(object : WeatherPickerDialog.WeatherListener {
                override fun onWeatherSelected(bean: WeatherItem) {
                    activity.weather = bean
                    refreshWeather(activity)
                }
            })
            dialog.show()
        }

        fun onFeelClick(activity: WriteDiaryActivity, view: View) {
            val dialog = FeelPickerDialog(activity)
            dialog.setListener(object : FeelPickerDialog.FeelListener {
                override fun onFeelSelected(bean: FeelItem) {
                    activity.feel = bean
                    refreshFeel(activity)
                }
            })
            dialog.show()
        }

        fun refreshImage(activity: WriteDiaryActivity) {
            activity.showImage()
        }

        fun refreshFeel(activity: WriteDiaryActivity) {
            activity.showFeel()
        }

        fun refreshWeather(activity: WriteDiaryActivity) {
            activity.showWeather()
        }

        /**
         * Only the save icon's handler in initV calls this, after both text fields have passed the
         * empty check.
         */
        fun doSave(activity: WriteDiaryActivity) {
            activity.save()
        }
    }
}
