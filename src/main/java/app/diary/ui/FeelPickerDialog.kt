/*
 * Lets the user pick one of twelve feel icons from a four-column grid and reports the choice
 * through FeelListener. It uses the dialog_diary_picker layout, which WeatherPickerDialog also
 * uses, so its view ids carry weather names and init replaces the title text. A tap maps the
 * adapter position back into feelList and hands that item to the listener, if one is set. The
 * dialog then dismisses itself.
 */
package app.diary.ui

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.dia.MJBaseDialog
import com.mc.camera.beautifulplus.diary.DiaryFeelAdapter

class FeelPickerDialog(activity: Activity) : MJBaseDialog(activity) {

    /**
     * Null until setListener is called; without a listener a tap only closes the dialog.
     */
    private var listener: FeelListener? = null
    private var adapter: DiaryFeelAdapter? = null
    // Static list of feel choices shown in the picker
    private val feelList: ArrayList<FeelItem> = arrayListOf(
        FeelItem(R.mipmap.ic_feel_happy, "开心"),
        FeelItem(R.mipmap.ic_feel_naughty, "调皮"),
        FeelItem(R.mipmap.ic_feel_proud, "得意"),
        FeelItem(R.mipmap.ic_feel_r3, "幸福"),
        FeelItem(R.mipmap.ic_feel_afraid, "恐惧"),
        FeelItem(R.mipmap.ic_feel_sad, "伤心"),
        FeelItem(R.mipmap.ic_feel_anxious, "焦虑"),
        FeelItem(R.mipmap.ic_feel_angry, "生气"),
        FeelItem(R.mipmap.ic_feel_thinking, "思考"),
        FeelItem(R.mipmap.ic_feel_disappointed, "失望"),
        FeelItem(R.mipmap.ic_feel_disgusted, "恶心"),
        FeelItem(R.mipmap.ic_feel_calm, "平静"),
    )

    override fun getContentViewId(): Int {
        return R.layout.dialog_diary_picker
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun init() {
        // The title text is set here because the shared layout also serves the weather picker.
        findViewById<TextView>(R.id.tv_weather).text = "添加心情"
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClicked(it) }
        // Four columns lay the twelve entries out in three rows.
        findViewById<RecyclerView>(R.id.rcv_weather).layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        adapter = DiaryFeelAdapter()
        findViewById<RecyclerView>(R.id.rcv_weather).adapter = adapter
        adapter?.setNewInstance(feelList)
        adapter?.setOnItemClickListener { adapter, view, position -> onItemClicked(adapter, view, position) }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // feelList is the adapter's data, so the position picks the tapped entry; for example,
        // position 5 is the sixth entry, built from ic_feel_sad.
        listener?.onFeelSelected(feelList[position])
        dismiss()
    }

    fun setListener(listener: FeelListener) {
        this.listener = listener
    }

    interface FeelListener {
        fun onFeelSelected(item: FeelItem)
    }
}
