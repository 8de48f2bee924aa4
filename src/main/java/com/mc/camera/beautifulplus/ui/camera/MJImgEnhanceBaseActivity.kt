/*
 * Shows the image whose path comes in the intent extra "savePath", lets the user switch to the
 * "firstImage" image with two frames, and saves the selection. The frame handlers set type, and
 * savePicture reads it to pick a path: type 0 only broadcasts a media scan, while type 1 also
 * writes the file's bytes into MediaStore. Both paths prepend nowImageUri to the "templates" list
 * in SharedPreUtils. After a 2 second delay on mHandler, mSaveDoneTask closes the progress dialog
 * and swaps the save area for the complete button. initV fills the path fields that the handlers
 * set up in initD read later.
 */
package com.mc.camera.beautifulplus.ui.camera

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import java.io.File

import com.bumptech.glide.Glide

import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.dia.MJQuitTipDialog
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.SharedPreUtils
import com.mc.camera.beautifulplus.util.StatusBarUtil

import kotlinx.android.synthetic.main.activity_img_enhance_base.*

class MJImgEnhanceBaseActivity : BaseActivity() {
    // Path read from the "savePath" extra; if the extra is absent it stays null, and saving with
    // type 1 then only shows an error toast.
    var nowImageUri :String?= null
    var firstImg:String?= null
    // Selected image: 1, the default, shows nowImageUri; 0 is set when fl_now is chosen and shows
    // firstImg.
    var type = 1
    private var quitTipDialog: MJQuitTipDialog? = null
    private val mHandler = Handler()
    // Posted on mHandler's main-thread queue after a save, so these view changes run on the UI
    // thread.
    private val mSaveDoneTask = Runnable {
        dismissProgressDialog()
        tv_complte_image_enhance_activity.visibility = View.VISIBLE
        rl_save.visibility = View.GONE
        Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show()
    }

    private fun savePicture(){
        if (type == 0){
            showProgressDialog(R.string.picture_saving)
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$nowImageUri")
                )
            )
            // The newest save goes first, so with ["a"] stored, saving "b" writes ["b","a"]; there
            // is no duplicate check, so saving the same path twice stores it twice.
            var saveList = 
                SharedPreUtils.getInstance().getDataList<String>("templates")
            if (saveList.size > 0){
                saveList.add(0,nowImageUri!!)
            }else{
                saveList = ArrayList()
                saveList.add(nowImageUri!!)
            }
            SharedPreUtils.getInstance().setDataList("templates",saveList)
            // Removing before posting leaves only one pending completion when save is tapped again
            // within the 2000 ms window.
            mHandler.removeCallbacks(mSaveDoneTask)
            mHandler.postDelayed(mSaveDoneTask, 2000)
        }else{
            if (nowImageUri != null){
                showProgressDialog(R.string.picture_saving)
                // A failed insert or scan is logged and shown, and the path is not recorded.
                try {
                    // Copy the saved file into the media store before scanning it
                    val values = ContentValues()
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, File(nowImageUri!!).name)
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    // insert can return null; the !! then throws, and the catch below handles it.
                    val uri: Uri =
                        contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values
                        )!!
                    // Reads the whole file into memory and writes it to the new media row; use
                    // closes the stream even when the write throws.
                    contentResolver.openOutputStream(uri)!!.use { it.write(File(nowImageUri!!).readBytes()) }
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://$nowImageUri")
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    dismissProgressDialog()
                    Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
                    return
                }
                var saveList = 
                    SharedPreUtils.getInstance().getDataList<String>("templates")
                if (saveList.size > 0){
                    saveList.add(0,nowImageUri!!)
                }else{
                    saveList = ArrayList()
                    saveList.add(nowImageUri!!)
                }
                SharedPreUtils.getInstance().setDataList("templates",saveList)
                mHandler.removeCallbacks(mSaveDoneTask)
                mHandler.postDelayed(mSaveDoneTask, 2000)
            }else{
                Toast.makeText(this,"合成失败，请重试",Toast.LENGTH_SHORT).show()
            }
        }
    }
    override fun setLayoutId() = R.layout.activity_img_enhance_base

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl)
        nowImageUri = intent.getStringExtra("savePath")
        firstImg = intent.getStringExtra("firstImage")
        fl_now.setBackgroundResource(R.color.frame_normal)
        fl_txzq.setBackgroundResource(R.drawable.bg_frame_selected)
        // The screen starts in the type 1 state: nowImageUri is displayed and fl_txzq is framed as
        // selected, matching the initial value of type.
        Glide.with(this).load(nowImageUri).into(iv_image_enhance_activity)

    }

    override fun initD() {
        iv_close.setOnClickListener {
            // The dialog is built on the first click and reused after that; the quit listener is
            // set again on every click.
            if (quitTipDialog == null) {
                quitTipDialog = MJQuitTipDialog(this)
            }
            quitTipDialog!!.setOnSelectButtonListener(object :
                MJQuitTipDialog.OnSelectQuitListener {
                override fun sure() {
                    finish()
                }
            })
            quitTipDialog!!.show()
        }

        tv_complte_image_enhance_activity.setOnClickListener {
            finish()
        }

        RxUtils.doubleClick(fl_now,object :RxUtils.OnEvent{
            override fun onEventClick() {
                type = 0
                Glide.with(this@MJImgEnhanceBaseActivity).load(firstImg).into(iv_image_enhance_activity)
                fl_now.setBackgroundResource(R.drawable.bg_frame_selected)
                fl_txzq.setBackgroundResource(R.color.frame_normal)
            }

        })

        RxUtils.doubleClick(fl_txzq,object :RxUtils.OnEvent{
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                type = 1
                fl_now.setBackgroundResource(R.color.frame_normal)
                fl_txzq.setBackgroundResource(R.drawable.bg_frame_selected)
                Glide.with(this@MJImgEnhanceBaseActivity).load(nowImageUri).into(iv_image_enhance_activity)
            }

        })

        RxUtils.doubleClick(tv_save,object :RxUtils.OnEvent{
            override fun onEventClick() {
                savePicture()
            }

        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears a pending mSaveDoneTask so it can't touch views or show a toast after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }

}
