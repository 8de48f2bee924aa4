/*
 * Shows six fixed background images in a three-column grid and reports the one the user taps. The
 * dialog returns a width scale of 0.8 and no enter or exit animation to its base dialog. init
 * wires the close icon, the grid layout manager and the adapter. A tap looks up the item in
 * imageList by its adapter position, passes it to the listener registered through setListener, and
 * then dismisses the dialog.
 */
package app.diary.ui

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.dia.MJBaseDialog
import com.mc.camera.beautifulplus.diary.DiaryBGAdapter

class BackgroundPickerDialog(activity: Activity) : MJBaseDialog(activity) {

    /**
     * Stays null until setListener is called; until then a tap on an image only closes the dialog.
     */
    private var listener: BackgroundListener? = null
    private var adapter: DiaryBGAdapter? = null
    // Static list of background choices shown in the picker
    private val imageList: ArrayList<BackgroundItem> = arrayListOf(
        BackgroundItem(R.mipmap.item1),
        BackgroundItem(R.mipmap.item2),
        BackgroundItem(R.mipmap.item3),
        BackgroundItem(R.mipmap.item4),
        BackgroundItem(R.mipmap.item5),
        BackgroundItem(R.mipmap.item6),
    )

    override fun getContentViewId(): Int {
        return R.layout.dialog_diary_background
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
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClicked(it) }
        // Three columns put the six images into two rows.
        findViewById<RecyclerView>(R.id.rcv_image).layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        adapter = DiaryBGAdapter()
        findViewById<RecyclerView>(R.id.rcv_image).adapter = adapter
        // The adapter is given imageList itself, so adapter positions and imageList indices refer
        // to the same entries.
        adapter?.setNewInstance(imageList)
        adapter?.setOnItemClickListener { adapter, view, position -> onItemClicked(adapter, view, position) }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position indexes imageList directly; for example, position 2 returns the item built
        // from R.mipmap.item3.
        listener?.onBackgroundSelected(imageList[position])
        dismiss()
    }

    fun setListener(listener: BackgroundListener) {
        this.listener = listener
    }

    interface BackgroundListener {
        fun onBackgroundSelected(item: BackgroundItem)
    }
}
