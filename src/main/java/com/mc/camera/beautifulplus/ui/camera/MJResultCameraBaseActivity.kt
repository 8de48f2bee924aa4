/*
 * Shows a captured picture from the "savePath" extra and lets the user copy it into the MediaStore
 * image collection. On a successful save, the complete button keeps its "保存" text until
 * mSaveDoneTask runs 2 seconds later and changes it to "完成"; a tap after that finishes the
 * activity. A successful save also prepends the path to the "templates" list kept through
 * SharedPreUtils. The close icon asks for confirmation through MJQuitTipDialog before finishing.
 */
package com.mc.camera.beautifulplus.ui.camera

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.Toast
import java.io.File

import com.bumptech.glide.Glide

import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.dia.MJQuitTipDialog
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.SharedPreUtils
import com.mc.camera.beautifulplus.util.StatusBarUtil

import kotlinx.android.synthetic.main.activity_camera_result.*

class MJResultCameraBaseActivity : BaseActivity() {

    // Built on the first close tap and reused afterwards; its listener is set again on each tap.
    private var quitTipDialog: MJQuitTipDialog? = null
    var mImageUri: String? = null
    // Set at the start of savePicture and never cleared, so at most one save is attempted per
    // screen, even if that attempt fails.
    var isSavePic = false

    override fun setLayoutId(): Int {
        return R.layout.activity_camera_result
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_title)
        // Used as a file path, both by File(...) when saving and as the Glide load source here.
        mImageUri = intent.getStringExtra("savePath")
        Glide.with(this).load(mImageUri).into(iv_now_picture)
    }

    override fun initD() {
        iv_close.setOnClickListener {
            if (quitTipDialog == null) quitTipDialog = MJQuitTipDialog(this)
            quitTipDialog!!.setOnSelectButtonListener(object :
                MJQuitTipDialog.OnSelectQuitListener {
                override fun sure() {
                    finish()
                }
            })
            quitTipDialog!!.show()

        }
        RxUtils.doubleClick(tv_complte, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The button text holds the state: "保存" before saving, then "完成" after
                // mSaveDoneTask runs. Tapping "完成" only finishes.
                if (tv_complte.text.equals("保存")) {
                    if (mImageUri != null && !isSavePic) {
                        savePicture()
                    }
                } else {
                    finish()
                }
            }
        })
    }

    private fun savePicture() {
        isSavePic = true
        if (mImageUri != null) {
            showProgressDialog(R.string.picture_saving)
            try {
                val values = ContentValues()
                // The display name is the file's last path segment, for example /a/b/IMG_1.jpg
                // gives IMG_1.jpg; the MIME type is jpeg whatever the file holds.
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, File(mImageUri!!).name)
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // A null insert result throws at !! and lands in the catch, which shows 保存失败 and
                // leaves the button text unchanged.
                val uri = contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )!!
                // Reads the whole file into memory and writes it through the new row's stream; use
                // closes the stream.
                contentResolver.openOutputStream(uri)!!.use { it.write(File(mImageUri!!).readBytes()) }
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$mImageUri")))
            } catch (e: Exception) {
                e.printStackTrace()
                dismissProgressDialog()
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
                return
            }
           // Newest first: a stored list [a, b] becomes [new, a, b], and an empty result is
           // replaced by a fresh one-element list.
           var dataList = SharedPreUtils.getInstance().getDataList<String>("templates")
            if (dataList.size > 0) {
                dataList.add(0, mImageUri!!)
            } else {
                dataList = ArrayList()
                dataList.add(mImageUri!!)
            }
            SharedPreUtils.getInstance().setDataList("templates", dataList)
            // removeCallbacks keeps only one pending completion task; the progress dialog stays up
            // for the 2000 ms until it runs.
            mHandler.removeCallbacks(mSaveDoneTask)
            mHandler.postDelayed(mSaveDoneTask, 2000)
        }
    }

    // Created with the activity, so it posts to the looper of the thread that built it.
    private val mHandler = Handler()
    private val mSaveDoneTask = Runnable {
        dismissProgressDialog()
        tv_complte.text = "完成"
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending mSaveDoneTask so it does not touch the views or show a toast after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }
}
