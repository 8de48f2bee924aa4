/*
 * Runs a one-screen photo editor whose mode is chosen once from the launching intent's "edit_type"
 * and "imageUri" extras. initV shows only the editing view and bottom panel for that mode and
 * queues the image path into that view. It also wires each panel's picker list, seek bar or
 * buttons straight to that view's setters. The top-bar buttons then act on the view that matches
 * edit_type. Saving reads the edited bitmap back from that view, writes it to a file, asks the
 * media scanner to index it and closes the screen. Adding a watermark rewrites the image to a new
 * file and reloads the view from that file, so later saves start from the watermarked image.
 */
package com.mc.camera.beautifulplus.ui.edit

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.addWatermark
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.util.FileUtils
import com.mc.camera.beautifulplus.util.MmkvUtil
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.StatusBarUtil
import com.mc.camera.beautifulplus.util.ToastUtils
import org.jetbrains.anko.sdk27.listeners.onSeekBarChangeListener

/**
 * 图片编辑
 */
class MJPhotoEditBaseActivity : BaseActivity() {


    /**
     * Read from the intent in initV with a default of 1. Any value outside 1 to 4 matches no
     * branch of the setup when and no branch of save, so nothing is configured and saving does
     * nothing.
     */
    private var edit_type = 1 // 编辑类型 1文字  2贴纸   3画笔  4水印
    /**
     * Becomes an empty string when the launching intent carries no "imageUri" extra.
     */
    private var imageUri: String = ""


    /**
     * Shared palette for both the text-color list (modes 1 and 4) and the brush-color list (mode
     * 3). Only the first entry starts selected. The click handlers change the isSelect flags on
     * these same objects, so the selection lives here rather than in the adapters.
     */
    private val colorDatas: ArrayList<TextColorBean> = ArrayList<TextColorBean>().apply {
        add(TextColorBean(true, "#ffffff"))
        add(TextColorBean(false, "#FF9C8D"))
        add(TextColorBean(false, "#FF7C4A"))
        add(TextColorBean(false, "#71C297"))
        add(TextColorBean(false, "#5FCAF9"))
        add(TextColorBean(false, "#BF87A7"))
        add(TextColorBean(false, "#C3528C"))
        add(TextColorBean(false, "#008EC7"))
        add(TextColorBean(false, "#7BB7D2"))

        add(TextColorBean(false, "#FF9E6B"))
        add(TextColorBean(false, "#6CC5BD"))
        add(TextColorBean(false, "#DFB9CB"))
        add(TextColorBean(false, "#FFC7A6"))
        add(TextColorBean(false, "#D2A351"))
        add(TextColorBean(false, "#ABE5E5"))
        add(TextColorBean(false, "#F0E8D6"))
        add(TextColorBean(false, "#007E81"))
        add(TextColorBean(false, "#7B83D2"))

    }

    // sticker drawable resource ids
    private val stickerDatas: ArrayList<Int> = ArrayList<Int>().apply {
        add(R.mipmap.sticker_1)
        add(R.mipmap.sticker_2)
        add(R.mipmap.sticker_3)
        add(R.mipmap.sticker_4)
        add(R.mipmap.sticker_5)
        add(R.mipmap.sticker_6)
        add(R.mipmap.sticker_7)
        add(R.mipmap.sticker_8)
        add(R.mipmap.sticker_9)

        add(R.mipmap.sticker_10)
        add(R.mipmap.sticker_11)
        add(R.mipmap.sticker_12)
    }


    /**
     * Supplies BaseActivity with the layout that holds every mode's view and bottom panel. Each
     * mode hides the parts it does not use.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_photo_edit
    }

    /**
     * All setup runs here because the activity has one layout for four modes. The edit_type and
     * imageUri fields must be read before the when block and the click handlers use them.
     */
    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        StatusBarUtil.darkMode(this)

        edit_type = intent.getIntExtra("edit_type", 1)
        imageUri = intent.getStringExtra("imageUri") ?: ""

        RxUtils.doubleClick(findViewById(R.id.tv_save), object : RxUtils.OnEvent {
            override fun onEventClick() {

                save()
            }
        })
        RxUtils.doubleClick(findViewById(R.id.iv_sure), object : RxUtils.OnEvent {
            override fun onEventClick() {

                // Only the text and watermark modes use the input box. Blank input is ignored, so
                // the text already set on crop_view stays.
                if (edit_type == 1 || edit_type == 4) {
                    val content = findViewById<EditText>(R.id.et_text_content).text.toString()
                    if (content.isNotEmpty()) {
                        findViewById<MJEditView>(R.id.crop_view).setText(content)
                    }
                }


            }
        })
        RxUtils.doubleClick(findViewById(R.id.iv_clear), object : RxUtils.OnEvent {
            override fun onEventClick() {

                // clearAll runs only when the input box holds some text. In every other mode, and
                // whenever the box is empty, this button does nothing.
                if (edit_type == 1 || edit_type == 4) {
                    val content = findViewById<EditText>(R.id.et_text_content).text.toString()
                    if (content.isNotEmpty()) {
                        findViewById<MJEditView>(R.id.crop_view).clearAll()
                    }
                }


            }
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Opens a text dialog. On confirm, the current crop_view bitmap is watermarked by addMark,
        // and addMark's boolean result is not checked here.
        RxUtils.doubleClick(findViewById(R.id.tv_wate_matermark), object : RxUtils.OnEvent {
            override fun onEventClick() {
                var dialog = EditContentDialog(this@MJPhotoEditBaseActivity)
                dialog.setConfirmListen(object : EditContentDialog.OnClickListen {
                    override fun onClickConfirm(content: String) {
                        var imgBitmap =
                            findViewById<MJEditView>(R.id.crop_view).getCropBitmap()
                        addMark(imgBitmap, content)
                    }
                })
                dialog.show()

            }
        })

        // Each branch makes only its own editing view and bottom panel visible. The click handlers
        // and save() reach the same view ids, so the view that is shown is the one that gets
        // saved.
        when (edit_type) {
            1 -> {
                findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.VISIBLE
                findViewById<MJEditView>(R.id.crop_view).visibility = View.VISIBLE
                findViewById<MJStickerView>(R.id.sticker_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.GONE
                findViewById<MJDrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.GONE

                findViewById<TextView>(R.id.tv_title).setText("文字")

                // post defers this work to the main thread after initV returns. setEditType is
                // called before setImgUris, so the type is already set when the image arrives.
                findViewById<MJEditView>(R.id.crop_view).post(Runnable {
                    kotlin.run {
                        findViewById<MJEditView>(R.id.crop_view).setEditType(edit_type);
                        findViewById<MJEditView>(R.id.crop_view).setImgUris(imageUri)
                    }
                })


                val mLayoutManager1 = LinearLayoutManager(this)
                mLayoutManager1.orientation = LinearLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.recycler_view).layoutManager = mLayoutManager1
                var adapter = MJTextColorSelectAdapter()
                findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
                // Tapping the color that is already selected does nothing. Otherwise every flag is
                // cleared, the tapped one is set, its string goes to crop_view and the whole list
                // is redrawn. For example, with entry 0 selected, tapping position 3 clears entry
                // 0, selects entry 3 and calls setTextColor("#71C297").
                adapter.setOnItemClickListener { adapter, view, position ->
                    var bean = adapter.data.get(position) as TextColorBean
                    // The non-null assertion holds because every palette entry is built with an
                    // explicit true or false.
                    if (!bean.isSelect!!) {

                        for (x in adapter.data) {
                            (x as TextColorBean).isSelect = false
                        }
                        bean.isSelect = true
                        findViewById<MJEditView>(R.id.crop_view).setTextColor(bean.colorStr)
                        adapter.notifyDataSetChanged()
                    }
                }
                // The list receives the shared colorDatas instance, so the flag changes made above
                // show up in this same list.
                adapter.setNewInstance(colorDatas)


            }


            2 -> {
                findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.GONE
                findViewById<MJEditView>(R.id.crop_view).visibility = View.GONE
                findViewById<MJStickerView>(R.id.sticker_view).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.VISIBLE
                findViewById<MJDrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title).setText("贴纸")

                findViewById<MJStickerView>(R.id.sticker_view).post(Runnable {
                    kotlin.run {
                        findViewById<MJStickerView>(R.id.sticker_view).setImgUris(imageUri)
                    }
                })


                val mLayoutManager1 = LinearLayoutManager(this)
                mLayoutManager1.orientation = LinearLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.recycler_view2).layoutManager = mLayoutManager1
                var adapter = MJStickerSelectAdapter()
                findViewById<RecyclerView>(R.id.recycler_view2).adapter = adapter
                // Each list item is a mipmap resource id from stickerDatas, and it is passed
                // unchanged to addSticker.
                adapter.setOnItemClickListener { adapter, view, position ->
                    var bean = adapter.data.get(position) as Int
                    // For sticker_7 to sticker_12, the flag stored under a key with the sticker's
                    // name is read and then set to true. isShow is therefore true only when that
                    // key held false before this tap. Every other sticker gives false.
                    var isShow = when (bean) {
                        R.mipmap.sticker_7 -> {
                            var isShow = !MmkvUtil.getBoolean("sticker_7")
                            MmkvUtil.set("sticker_7", true)
                            isShow
                        }
                        R.mipmap.sticker_8 -> {
                            var isShow = !MmkvUtil.getBoolean("sticker_8")
                            MmkvUtil.set("sticker_8", true)
                            isShow
                        }
                        R.mipmap.sticker_9 -> {
                            var isShow = !MmkvUtil.getBoolean("sticker_9")
                            MmkvUtil.set("sticker_9", true)
                            isShow
                        }
                        R.mipmap.sticker_10 -> {
                            var isShow = !MmkvUtil.getBoolean("sticker_10")
                            MmkvUtil.set("sticker_10", true)
                            isShow
                        }
                        R.mipmap.sticker_11 -> {
                            var isShow = !MmkvUtil.getBoolean("sticker_11")
                            MmkvUtil.set("sticker_11", true)
                            isShow
                        }
                        R.mipmap.sticker_12 -> {
                            var isShow = !MmkvUtil.getBoolean("sticker_12")
                            MmkvUtil.set("sticker_12", true)
                            isShow
                        }
                        else -> {
                            false
                        }
                    }
                    // Both branches call addSticker with the same id, so isShow does not change
                    // what is added.
                    if (isShow) {
                        addSticker(bean)
                    } else {
                        addSticker(bean)
                    }
                }
                adapter.setNewInstance(stickerDatas)


            }

            3 -> {
                findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.GONE
                findViewById<MJEditView>(R.id.crop_view).visibility = View.GONE
                findViewById<MJStickerView>(R.id.sticker_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.GONE
                findViewById<MJDrawPaintView>(R.id.draw_paint_view).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tv_title).setText("画笔")

                findViewById<MJDrawPaintView>(R.id.draw_paint_view).post(Runnable {
                    kotlin.run {
                        findViewById<MJDrawPaintView>(R.id.draw_paint_view).setImgUris(imageUri)

                    }
                })
                val seekBar = findViewById<SeekBar>(R.id.seekbar)

                // The raw progress value goes straight to setStrokeWidth, so the seek bar's range
                // in the layout is also the stroke-width range.
                seekBar.onSeekBarChangeListener {
                    this.onProgressChanged { seekBar, progress, fromUser ->
                        findViewById<MJDrawPaintView>(R.id.draw_paint_view).setStrokeWidth(progress)
                    }
                }
                findViewById<TextView>(R.id.tv_eraser).setOnClickListener {
                    // The button's label is the only record of whether the eraser is on. Each tap
                    // flips both the view's mode and the label, so the view and the label stay in
                    // step only while these two exact strings are used.
                    if (findViewById<TextView>(R.id.tv_eraser).text == "擦除") {
                        findViewById<MJDrawPaintView>(R.id.draw_paint_view).setEraser()
                        findViewById<TextView>(R.id.tv_eraser).text = "退出擦除"
                    } else if (findViewById<TextView>(R.id.tv_eraser).text == "退出擦除") {
                        findViewById<MJDrawPaintView>(R.id.draw_paint_view).setUnEraser()
                        findViewById<TextView>(R.id.tv_eraser).text = "擦除"
                    }
                }


                // A span count of 2 with horizontal orientation lays the brush colors out in two
                // rows that scroll sideways.
                val mLayoutManager1 = GridLayoutManager(this, 2)
                mLayoutManager1.orientation = GridLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.recycler_view3).layoutManager = mLayoutManager1
                var adapter = MJDrawPaintSelectAdapter()
                findViewById<RecyclerView>(R.id.recycler_view3).adapter = adapter
                // Same single-selection logic as the text-color list, except that the chosen color
                // goes to the draw view's setTextColor.
                adapter.setOnItemClickListener { adapter, view, position ->
                    var bean = adapter.data.get(position) as TextColorBean
                    if (!bean.isSelect!!) {

                        for (x in adapter.data) {
                            (x as TextColorBean).isSelect = false
                        }
                        bean.isSelect = true
                        findViewById<MJDrawPaintView>(R.id.draw_paint_view).setTextColor(bean.colorStr)
                        adapter.notifyDataSetChanged()
                    }
                }
                adapter.setNewInstance(colorDatas)

            }

            // The watermark mode reuses crop_view, and its color list uses the same recycler_view
            // as the text mode. This mode adds rl_bottom_mark, which no other branch changes.
            4 -> {

                findViewById<RelativeLayout>(R.id.rl_bottom_1).visibility = View.GONE
                findViewById<MJEditView>(R.id.crop_view).visibility = View.VISIBLE
                findViewById<MJStickerView>(R.id.sticker_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_2).visibility = View.GONE
                findViewById<MJDrawPaintView>(R.id.draw_paint_view).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_3).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_bottom_mark).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title).setText("水印")

                findViewById<MJEditView>(R.id.crop_view).post(Runnable {
                    kotlin.run {
                        findViewById<MJEditView>(R.id.crop_view).setEditType(edit_type)
                        findViewById<MJEditView>(R.id.crop_view).setImgUris(imageUri)

                    }
                })


                val mLayoutManager1 = LinearLayoutManager(this)
                mLayoutManager1.orientation = LinearLayoutManager.HORIZONTAL
                findViewById<RecyclerView>(R.id.recycler_view).layoutManager = mLayoutManager1
                var adapter = MJTextColorSelectAdapter()
                findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
                adapter.setOnItemClickListener { adapter, view, position ->
                    var bean = adapter.data.get(position) as TextColorBean
                    if (!bean.isSelect!!) {

                        for (x in adapter.data) {
                            (x as TextColorBean).isSelect = false
                        }
                        bean.isSelect = true
                        findViewById<MJEditView>(R.id.crop_view).setTextColor(bean.colorStr)
                        adapter.notifyDataSetChanged()
                    }
                }
                adapter.setNewInstance(colorDatas)


            }
        }


    }

    /**
     * Returns false and leaves the image untouched when addWatermark gives null. On success, the
     * watermarked bitmap is written to a file and crop_view is reloaded from that file's path.
     * Because of that, recycling addBit right after the post does not affect what the view shows.
     */
    fun addMark(imgBitmap: Bitmap, content: String): Boolean {
        var addBit = addWatermark(this, imgBitmap, content)
        if (addBit == null) {
            return false
        }

        // The caller's bitmap is no longer usable after this line, so nothing may read imgBitmap
        // once addMark has been called.
        imgBitmap.recycle()
        var lastPath = FileUtils.saveBitmap(addBit, this)
        // The posted reload sets edit_type again before the new path, in the same order as the
        // first load in initV.
        findViewById<MJEditView>(R.id.crop_view).post(Runnable {
            kotlin.run {
                findViewById<MJEditView>(R.id.crop_view).setEditType(edit_type);
                findViewById<MJEditView>(R.id.crop_view).setImgUris(lastPath)

            }
        })


        addBit.recycle()
        return true
    }

    /**
     * addResourceId returning false shows the sticker-limit toast, and nothing else happens.
     */
    private fun addSticker(drawableId: Int) {
        val b = findViewById<MJStickerView>(R.id.sticker_view).addResourceId(
            drawableId
        )
        if (!b) {
            ToastUtils.showLong("最多添加10张贴图")
        }
    }

    override fun initD() {

    }

    /**
     * Every branch follows the same order: the bitmap is saved before it is recycled, and the view
     * is recycled before finish. A null bitmap shows the failure toast and keeps the screen open,
     * so the user can try again.
     */
    private fun save() {
        if (edit_type == 1) {
            // Modes 1 and 4 both read from crop_view. Mode 2 reads from sticker_view and mode 3
            // from draw_paint_view, so each mode saves the view that was shown for it.
            var imgBitmap = findViewById<MJEditView>(R.id.crop_view).getCropBitmap()
            if (imgBitmap != null) {
                saveBitmapAlbum(imgBitmap)
                imgBitmap.recycle()
                findViewById<MJEditView>(R.id.crop_view).recycle()
                ToastUtils.showLong("保存成功")
                finish()
            } else {
                ToastUtils.showLong("保存失败了")
            }


        } else if (edit_type == 2) {
            var imgBitmap = findViewById<MJStickerView>(R.id.sticker_view).getCropBitmap()
            if (imgBitmap != null) {
                saveBitmapAlbum(imgBitmap)
                imgBitmap.recycle()
                findViewById<MJStickerView>(R.id.sticker_view).recycle()
                ToastUtils.showLong("保存成功")
                finish()
            } else {
                ToastUtils.showLong("保存失败了")
            }

        } else if (edit_type == 3) {
            var imgBitmap = findViewById<MJDrawPaintView>(R.id.draw_paint_view).getCropBitmap()
            if (imgBitmap != null) {
                saveBitmapAlbum(imgBitmap)
                imgBitmap.recycle()
                findViewById<MJDrawPaintView>(R.id.draw_paint_view).recycle()
                ToastUtils.showLong("保存成功")
                finish()
            } else {
                ToastUtils.showLong("保存失败了")
            }

        } else if (edit_type == 4) {
            var imgBitmap = findViewById<MJEditView>(R.id.crop_view).getCropBitmap()
            if (imgBitmap != null) {
                saveBitmapAlbum(imgBitmap)
                imgBitmap.recycle()
                findViewById<MJEditView>(R.id.crop_view).recycle()
                ToastUtils.showLong("保存成功")
                finish()
            } else {
                ToastUtils.showLong("保存失败了")
            }


        }

    }


    /**
     * Writes the bitmap through FileUtils and then broadcasts a media-scan request with a file URI
     * built from the returned path, so the gallery can index the new file. A failure of the
     * broadcast is only printed and does not stop the save flow.
     */
    private fun saveBitmapAlbum(imgBitmap: Bitmap) {
        var lastPath = FileUtils.saveBitmap(imgBitmap, this)
        try {
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(
                        "file://" + lastPath
                    )
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
