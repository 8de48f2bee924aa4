/*
 * Lets the user pick one of twelve weather icons from a four-column grid and reports the choice
 * through WeatherListener. It uses the dialog_diary_picker layout, which FeelPickerDialog also
 * uses, and init sets the title text for each showing. A tap maps the adapter position back into
 * weatherList and passes that item to the listener, if one is set. The dialog then dismisses
 * itself.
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
import com.mc.camera.beautifulplus.diary.DiaryWeatherAdapter

class WeatherPickerDialog(activity: Activity) : MJBaseDialog(activity) {

    /**
     * Null until setListener is called; without a listener a tap only closes the dialog.
     */
    private var listener: WeatherListener? = null
    private var adapter: DiaryWeatherAdapter? = null
    // Static list of weather choices shown in the picker
    private val weatherList: ArrayList<WeatherItem> = arrayListOf(
        WeatherItem(R.mipmap.ic_sunny, "晴天"),
        WeatherItem(R.mipmap.ic_cloudy, "多云"),
        WeatherItem(R.mipmap.ic_overcast, "阴天"),
        WeatherItem(R.mipmap.ic_light_rain, "小雨"),
        WeatherItem(R.mipmap.ic_moderate_rain, "中雨"),
        WeatherItem(R.mipmap.ic_heavy_rain, "大雨"),
        WeatherItem(R.mipmap.ic_lightning, "闪电"),
        WeatherItem(R.mipmap.ic_windy, "大风"),
        WeatherItem(R.mipmap.ic_snow, "雪"),
        WeatherItem(R.mipmap.ic_fog, "雾"),
        WeatherItem(R.mipmap.ic_sandstorm, "沙尘暴"),
        WeatherItem(R.mipmap.ic_weather_unknown, "未知"),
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
        // The title text is set here because FeelPickerDialog writes its own title into the same
        // layout.
        findViewById<TextView>(R.id.tv_weather).text = "添加天气"
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClicked(it) }
        // Four columns lay the twelve entries out in three rows.
        findViewById<RecyclerView>(R.id.rcv_weather).layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        adapter = DiaryWeatherAdapter()
        findViewById<RecyclerView>(R.id.rcv_weather).adapter = adapter
        adapter?.setNewInstance(weatherList)
        adapter?.setOnItemClickListener { adapter, view, position -> onItemClicked(adapter, view, position) }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // weatherList is the adapter's data, so the position picks the tapped entry; for example,
        // position 3 is the fourth entry, built from ic_light_rain.
        listener?.onWeatherSelected(weatherList[position])
        dismiss()
    }

    fun setListener(listener: WeatherListener) {
        this.listener = listener
    }

    interface WeatherListener {
        fun onWeatherSelected(item: WeatherItem)
    }
}
