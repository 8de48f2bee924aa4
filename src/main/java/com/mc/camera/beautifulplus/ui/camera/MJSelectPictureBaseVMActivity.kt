/*
 * Lists gallery images in a three-column grid and opens the chosen one in an editor. Storage
 * permission is requested in initD and again in every onRestart. On a grant, loadPhotos rebuilds
 * dataList from the media store and the adapter receives it. On a denial, a single reused tip
 * dialog either asks again or opens settings. A tapped image is first probed for a decodable size,
 * then sent to the crop screen for types 11 and 12 or the edit screen otherwise, with its path as
 * imageUri.
 */
package com.mc.camera.beautifulplus.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.adapter.MJChoosePicAdapter2
import com.mc.camera.beautifulplus.bean.MJChoosePicBean
import com.mc.camera.beautifulplus.dia.MJPermissionsTipDialog
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.ui.crop.MJCropBaseActivity
import com.mc.camera.beautifulplus.ui.edit.MJPhotoEditBaseActivity
import com.mc.camera.beautifulplus.util.PermissionUtil
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.StatusBarUtil
import com.mc.camera.beautifulplus.util.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

/**
 * Picks one gallery photo for an editor: type 11 crop, 12 nine-grid, 13 text, 14 sticker,
 * 15 brush, 16 watermark.
 */
class MJSelectPictureBaseVMActivity : BaseActivity() {

    private var type = 11
    private val dataList = ArrayList<MJChoosePicBean>()
    private var adapter: MJChoosePicAdapter2? = null
    private var permissionsDialog: MJPermissionsTipDialog? = null

    override fun setLayoutId(): Int = R.layout.activity_select_picture

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.select_picture_ll))
        StatusBarUtil.darkMode(this)
        // A missing extra means 11, the crop mode.
        type = intent.getIntExtra("type", 11)
        findViewById<RecyclerView>(R.id.select_picture_recycler).layoutManager = GridLayoutManager(this, 3)
        RxUtils.doubleClick(findViewById<ImageView>(R.id.select_picture_close), object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
    }

    override fun initD() {
        adapter = MJChoosePicAdapter2(dataList, type).apply {
            // The position indexes dataList, the same list the adapter was built from.
            setOnItemChildClickListener { _, _, position -> openEditor(dataList[position].url) }
        }
        findViewById<RecyclerView>(R.id.select_picture_recycler).adapter = adapter
        checkAndRequestPermission()
    }

    private fun openEditor(path: String) {
        // inJustDecodeBounds reads only the size and allocates no pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        // outWidth stays non-positive when the file can't be decoded.
        if (options.outWidth <= 0) {
            ToastUtils.showShort("该图片显示错误，请选择其他图片")
            return
        }
        val intent = if (type == 11 || type == 12) {
            // Type 11 becomes crop_type 1, and 12 becomes 9.
            Intent(this, MJCropBaseActivity::class.java).putExtra("crop_type", if (type == 11) 1 else 9)
        } else {
            // Types 13, 14, 15 and 16 become edit_type 1, 2, 3 and 4.
            Intent(this, MJPhotoEditBaseActivity::class.java).putExtra("edit_type", type - 12)
        }
        startActivity(intent.putExtra("imageUri", path))
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // Granted only when both storage permissions are granted.
        RxPermissions(this).requestEachCombined(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe { permission ->
            if (permission.granted) {
                loadPhotos()
                adapter?.setList(dataList)
            } else {
                showPermissionDialog(permission.shouldShowRequestPermissionRationale)
            }
        }
    }

    /** Newest first: every existing png/jpeg/jpg/bmp file of the media store. */
    private fun loadPhotos() {
        // Cleared first, so repeated grants from onRestart don't duplicate entries.
        dataList.clear()
        // No selection or sort order is given, so rows come in the provider's default order, which
        // the reversal below turns around.
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null
        )?.use { cursor ->
            val paths = ArrayList<String>()
            while (cursor.moveToNext()) {
                // Rows with no DATA path are skipped.
                val path = cursor.getString(0) ?: continue
                // The extension is lowercased, so "IMG.JPG" passes. A path without a dot yields
                // the whole path, which matches no type. Rows whose file no longer exists are
                // dropped.
                if (path.substringAfterLast('.').lowercase() in IMAGE_TYPES && File(path).exists()) {
                    paths.add(path)
                }
            }
            paths.reversed().forEach { dataList.add(MJChoosePicBean(it, 1)) }
        }
    }

    /** [askAgain]: request again on confirm; otherwise only the settings screen can grant it. */
    private fun showPermissionDialog(askAgain: Boolean) {
        // Built once and reused. The listener is replaced on each denial, so askAgain is always
        // the current value.
        val dialog = permissionsDialog ?: MJPermissionsTipDialog(this, 2).also { permissionsDialog = it }
        dialog.setOnSelectButtonListener(object : MJPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (askAgain) checkAndRequestPermission() else PermissionUtil.GoToSetting(this@MJSelectPictureBaseVMActivity)
            }
        })
        dialog.show()
    }

    override fun onRestart() {
        super.onRestart()
        // Re-checking on return reloads the list after settings were visited, and also picks up
        // images added meanwhile.
        checkAndRequestPermission()
    }

    private companion object {
        /**
         * Lowercase entries, to match the lowercased extension.
         */
        val IMAGE_TYPES = setOf("png", "jpeg", "jpg", "bmp")
    }
}
