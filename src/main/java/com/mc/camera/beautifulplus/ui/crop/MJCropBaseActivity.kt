/*
 * Shows an image in crop_view for either a single crop or a nine-part crop, chosen by the
 * crop_type extra, and saves the result when the save button is pressed. initV reads crop_type and
 * imageUri from the launching intent, sets the title, and hands both values to crop_view inside
 * post, so they are applied on a later turn of the UI thread's queue. save then takes one bitmap
 * or a list from crop_view, passes each through saveBitmapAlbum, recycles it and closes the
 * screen.
 */
package com.mc.camera.beautifulplus.ui.crop

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.util.FileUtils
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.StatusBarUtil
import com.mc.camera.beautifulplus.util.ToastUtils
import kotlinx.android.synthetic.main.mj_base_crop_layout.*

class MJCropBaseActivity : BaseActivity() {

    // Only 1 and 9 are acted on; any other value leaves the title unchanged and makes save do
    // nothing.
    var crop_type = 1  //1剪切  //9九宫格
    var imageUri = ""

    override fun initD() {

    }

    override fun setLayoutId(): Int {
        return R.layout.mj_base_crop_layout
    }

    private fun save(){
         if (crop_type == 1) {
             var bitmap = crop_view.cropBitmap
            if (bitmap ==null){
                ToastUtils.showLong("裁剪失败了")
            }else {
                saveBitmapAlbum(bitmap)
                bitmap.recycle()
                crop_view.recycle()
                ToastUtils.showLong("裁剪完成")
                finish()
            }
        }else if (crop_type == 9){
             var list = crop_view.crop9Bitmap
             // An empty list counts as failure, so nothing is saved and the screen stays open.
             if (list.size >0){
                 for (i in list.indices){
                     var bitmap = list[i]
                     saveBitmapAlbum(bitmap)
                     list[i].recycle()
                 }
                 crop_view.recycle()
                 ToastUtils.showLong("裁剪完成")
                 finish()
             }else{
                 ToastUtils.showLong("裁剪失败了")
             }

        }
    }

    // Writes through FileUtils, then asks the media scanner to index the returned path; if sending
    // the broadcast throws, the error is only printed.
    private fun saveBitmapAlbum(bitmap: Bitmap) {
        var uri = FileUtils.saveBitmap(bitmap,this)
        try {
            this.sendBroadcast( Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$uri")))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this)
        crop_type = intent.getIntExtra("crop_type",1)
        // The !! makes the activity throw if it is started without an imageUri extra.
        imageUri = intent.getStringExtra("imageUri")!!
        when(crop_type){
            1->{
                tv_title.text = "裁剪"
            }
            9->{
                tv_title.text = "九宫格裁剪"
            }
        }
        crop_view.post {
            crop_view.cropType = crop_type
            crop_view.imgUris = imageUri
        }
        RxUtils.doubleClick(iv_button_save, object:RxUtils.OnEvent{
            override fun onEventClick() {
                save()
            }
        })
        iv_back.setOnClickListener {
            finish()
        }
    }

}
