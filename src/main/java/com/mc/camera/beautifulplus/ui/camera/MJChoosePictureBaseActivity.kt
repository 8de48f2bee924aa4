/*
 * Lists device images from the media store in a three-column grid, lets the user tick them into a
 * horizontal strip, and sends two to six chosen paths to MJPuzzleBaseActivity. initV reads the
 * intent extras, sets up both lists and buttons, and requests storage permissions; a granted
 * result rebuilds dataList and hands it to the grid adapter made in initD. choosePicUrlList holds
 * the selected paths in tap order and is shared by the grid's check toggle, the strip's delete
 * button and the start button, while each bean's isChecked flag mirrors it. An OK result from the
 * puzzle screen closes this screen, and every restart asks for permissions again.
 */
package com.mc.camera.beautifulplus.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.adapter.MJCheckedPicAdapter
import com.mc.camera.beautifulplus.adapter.MJChoosePicAdapter2
import com.mc.camera.beautifulplus.bean.MJChoosePicBean
import com.mc.camera.beautifulplus.dia.MJPermissionsTipDialog
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.util.PermissionUtil
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.StatusBarUtil
import com.mc.camera.beautifulplus.util.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

class MJChoosePictureBaseActivity : BaseActivity() {

    /**
     * Strip of chosen paths; after each change it is given choosePicUrlList through setList.
     */
    var jigsawCheckedPicAdapter: MJCheckedPicAdapter = MJCheckedPicAdapter()

    /**
     * Request code for the puzzle screen, matched again in onActivityResult.
     */
    val PUZZLEPICTURE = 2

    /**
     * Grid adapter, null until initD builds it; the delete listener and the item toggle
     * dereference it with !!, so both depend on initD having run.
     */
    var jigsawChoosePicAdapter: MJChoosePicAdapter2? = null

    private var permissionsDialog: MJPermissionsTipDialog? = null

    /**
     * Passed to MJChoosePicAdapter2; 1 unless the "type" extra says otherwise.
     */
    var intentType = 1

    /**
     * One bean per listed image; getSystemPhotoList clears and refills it on each permission
     * grant.
     */
    private val dataList = ArrayList<MJChoosePicBean>()

    override fun setLayoutId(): Int {
        return R.layout.activity_choose_picture
    }

    var again: String? = null
    /**
     * False when the launching intent has no extra of this name.
     */
    var isCameraToGallery = false

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.choose_picture_rl))
        StatusBarUtil.darkMode(this)
        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).apply {
            // Three columns; the span lookup set in initD lets view type 2 fill a whole row.
            layoutManager = GridLayoutManager(this@MJChoosePictureBaseActivity, 3).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            // With no animator, notifyItemChanged redraws a toggled cell without the default
            // change crossfade.
            itemAnimator = null
        }

        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).apply {
            layoutManager = LinearLayoutManager(this@MJChoosePictureBaseActivity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            itemAnimator = null
            adapter = jigsawCheckedPicAdapter
        }

        // The image list is only loaded from this permission callback, never directly.
        checkAndRequestPermission()

        findViewById<ImageView>(R.id.choose_picture_close).also { v ->
            RxUtils.doubleClick(v, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    finish()
                }
            })
        }
        findViewById<TextView>(R.id.choose_picture_start_puzzle).also { v ->
            RxUtils.doubleClick(v, object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // Accepted counts are 2 to 6 inclusive: with 1 chosen the first toast shows,
                    // with 7 the second, with 4 the puzzle screen opens.
                    if (choosePicUrlList.size < 2) {
                        ToastUtils.showShort("请选择至少2张图片")
                    } else if (choosePicUrlList.size > 6) {
                        ToastUtils.showShort("图片不能超过6张")
                    } else {
                        showProgressDialog(R.string.load_text)
                        // After a fixed 1.2 second wait the progress dialog is closed and the
                        // puzzle screen is started with the current selection list.
                        GlobalScope.launch {
                            delay(1200)
                            dismissProgressDialog()
                            val puzzleIntent =
                                Intent(this@MJChoosePictureBaseActivity, MJPuzzleBaseActivity::class.java)
                            puzzleIntent.putStringArrayListExtra("imageUriList", choosePicUrlList)
                            startActivityForResult(puzzleIntent, PUZZLEPICTURE)
                        }
                    }
                }
            })
        }

        // position indexes choosePicUrlList, the list the strip shows.
        jigsawCheckedPicAdapter.setOnDeleteButtonListener(object :
            MJCheckedPicAdapter.OnDeleteButtonListener {
            override fun delete(position: Int) {
                // The lookup reads choosePicUrlList[position], so it must run before removeAt
                // below; if no bean has that path, the !! that follows throws.
                val mjChoosePicBean = dataList.find { item ->
                    item.url.equals(choosePicUrlList[position])
                }
                mjChoosePicBean!!.isChecked = false
                // The whole grid is refreshed because the bean's grid position is not known here.
                jigsawChoosePicAdapter!!.notifyDataSetChanged()
                choosePicUrlList.removeAt(position)
                jigsawCheckedPicAdapter.setList(choosePicUrlList)
                findViewById<TextView>(R.id.choose_picture_selected_quantity).text =
                    choosePicUrlList.size.toString()
            }
        })
    }

    /**
     * Selected paths in tap order; a path is added only when its bean turns checked and removed
     * when it turns unchecked, so each appears once.
     */
    val choosePicUrlList = ArrayList<String>()

    override fun initD() {
        jigsawChoosePicAdapter = MJChoosePicAdapter2(dataList, intentType).apply {
            // Span mapping: view type 1 takes one of the three columns, type 2 all three, any
            // other type one.
            setGridSpanSizeLookup(GridSpanSizeLookup { gridLayoutManager, viewType, position ->
                return@GridSpanSizeLookup when (viewType) {
                    1 -> 1
                    2 -> 3
                    else -> 1
                }
            })
            setOnItemChildClickListener { adapter, view, position ->
                val data = adapter.data[position]
                data as MJChoosePicBean
                // Every child click decodes the full file first; an unreadable file or one taller
                // than 3000 pixels, for example 4000, is refused before any state changes.
                val bitmap = BitmapFactory.decodeFile(data.url)
                if (bitmap == null) {
                    ToastUtils.showShort("该图片显示错误，请选择其他图片")
                    return@setOnItemChildClickListener
                } else if (bitmap.height > 3000) {
                    ToastUtils.showShort("该图片过大，请选择其他图片")
                    return@setOnItemChildClickListener
                }
                // Only the checked-image view toggles selection; other child views do nothing
                // after the size check.
                when (view.id) {
                    R.id.mj_item_choose_pic_checked_image -> {
                        //选中图片
                        data.isChecked = !data.isChecked
                        if (data.isChecked) {
                            choosePicUrlList.add(data.url)
                        } else {
                            choosePicUrlList.remove(data.url)
                        }
                        jigsawChoosePicAdapter!!.notifyItemChanged(position)
                        jigsawCheckedPicAdapter.setList(choosePicUrlList)
                        // The newest selection is last in the list, so the strip scrolls to show
                        // it.
                        if (choosePicUrlList.isNotEmpty()) {
                            findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).smoothScrollToPosition(
                                choosePicUrlList.size - 1
                            )
                        }
                        findViewById<TextView>(R.id.choose_picture_selected_quantity).text =
                            choosePicUrlList.size.toString()
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).adapter = jigsawChoosePicAdapter
    }

    @SuppressLint("CheckResult")
    fun checkAndRequestPermission() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEachCombined(*storagePermissions).subscribe {
                permission -> // will emit 1 Permission object
            if (permission.granted) {
                // `permission.name` is granted !
                getSystemPhotoList(this)
                // The grid is refreshed with the rebuilt dataList; nothing happens here while the
                // adapter is still null.
                jigsawChoosePicAdapter?.setList(dataList)
            } else if (permission.shouldShowRequestPermissionRationale) {
                // Denied permission without ask never again
                showPermissionDialog(1)
            } else {
                // Denied permission with ask never again
                // Need to go to the settings
                showPermissionDialog(2)
            }
        }
    }

    @SuppressLint("Recycle")
    private fun getSystemPhotoList(context: Context): List<String>? {
        // Cleared first, so a null cursor or zero rows leaves the grid empty.
        dataList.clear()
        val resolver: ContentResolver = context.contentResolver
        val photoImg: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor: Cursor? = resolver.query(photoImg, null, null, null, null)

        cursor?.use {// count 媒体库返回的条目数
            // A count of 0 skips the loop and falls through to the null return.
            if (cursor.count > 0) {
                val photoList = ArrayList<String>()
                while (cursor.moveToNext()) {
                    val index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
                    val absolutePath: String = cursor.getString(index)
                    var type = absolutePath.substring(
                        absolutePath.lastIndexOf(".") + 1,
                        absolutePath.length
                    )
                    type = type.lowercase()
                    when (type) {
                        "png", "jpeg", "jpg", "bmp" -> {
                            if (File(absolutePath).exists()) {
                                photoList.add(absolutePath)
                            }
                        }
                    }
                }
                // Reversed, so rows the cursor returns last show first; each bean gets view type
                // 1, a single grid cell, and stays checked while its path is still selected.
                photoList.reversed().forEach {
                    val mjChoosePicBean = MJChoosePicBean(it, 1)
                    // Keeps ticks in place when the list is rebuilt, for example after onRestart.
                    mjChoosePicBean.isChecked = choosePicUrlList.contains(it)
                    dataList.add(mjChoosePicBean)
                }
                return photoList
            }
        }

        return null//如果没有图片，就返回null
    }

    /**
     * The dialog is made once and reused; its listener is replaced on every call, so sure() acts
     * on the latest permissionType: 1 asks again, anything else opens the settings screen.
     */
    private fun showPermissionDialog(permissionType: Int) {
        if (permissionsDialog == null) {
            permissionsDialog = MJPermissionsTipDialog(this, 2)
        }
        permissionsDialog?.let {
            it.setOnSelectButtonListener(object : MJPermissionsTipDialog.OnSelectQuitListener {
                override fun sure() {
                    if (permissionType == 1) {
                        checkAndRequestPermission()
                    } else {
                        PermissionUtil.GoToSetting(this@MJChoosePictureBaseActivity)
                    }
                }
            })
            it.show()
        }
    }

    /**
     * Requested together, so the combined result needs both.
     */
    val storagePermissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the puzzle screen closes this one; any other result leaves the
        // picker open with its selection intact.
        if (resultCode == Activity.RESULT_OK && requestCode == PUZZLEPICTURE) {
            finish()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Rechecks on return, such as from the settings screen, and reloads the list when granted.
        checkAndRequestPermission()
    }


}
