/*
 * Builds one clickable row per time mark at creation, each showing the mark's name and the current
 * time in its pattern. Choosing a row, removing the mark or cancelling closes the dialog. The
 * first two then report to the listener, when one is set.
 */
package com.mc.camera.beautifulplus.dia

import android.animation.AnimatorSet
import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.bean.MJMarkMode
import kotlinx.android.synthetic.main.mj_dialog_mark.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Lists the time marks (each row shows a sample of the current time) plus "no mark". */
class MarkDialog(activity: Activity) : MJBaseDialog(activity) {

    private var listener: OnSelectModeListener? = null

    fun setOnSelectModeListener(listener: OnSelectModeListener) {
        this.listener = listener
    }

    override fun getContentViewId() = R.layout.mj_dialog_mark

    override fun init() {
        // One Date for all rows, so the samples agree with each other.
        val now = Date()
        // 44 dp in px, e.g. 132 px at density 3.
        val rowHeight = (44 * context.resources.displayMetrics.density).toInt()
        listOf(
            MJMarkMode("时间", "HH:mm"),
            MJMarkMode("日期", "yyyy-MM-dd"),
            MJMarkMode("日期时间", "yyyy-MM-dd HH:mm"),
            MJMarkMode("星期", "yyyy.MM.dd EEEE")
        ).forEach { mode ->
            val row = TextView(context)
            row.gravity = Gravity.CENTER
            row.setTextColor(Color.parseColor("#333333"))
            // Locale.CHINA makes EEEE print Chinese weekday names whatever the device language is.
            row.text = "${mode.name}  ${SimpleDateFormat(mode.pattern, Locale.CHINA).format(now)}"
            // Closes first, then hands over the same MJMarkMode instance, whose left and top start
            // at 0.
            row.setOnClickListener {
                dismiss()
                listener?.onselectMode(mode)
            }
            // Rows are appended to ll_modes in list order.
            ll_modes.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight))
        }
        tv_remove.setOnClickListener {
            dismiss()
            listener?.onRemoveMode()
        }
        tv_cancel.setOnClickListener { dismiss() }
    }

    override fun setWidthScale() = 0.8f
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null

    interface OnSelectModeListener {
        fun onRemoveMode()
        fun onselectMode(mode: MJMarkMode)
    }
}
