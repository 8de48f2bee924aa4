/*
 * Shows a picture passed in the intent under a waiting animation, sends a compressed Base64 copy
 * to one of four image-processing requests, and opens a result page once the processed image is
 * saved. initD compresses the file with Luban. Its success callback builds the request map and
 * calls the get… method that matches type. Each get… method decodes the returned image, saves it,
 * stores the path in savePath and calls updateUi. savePath is the shared state that gates
 * toPictureComposition: until a request succeeds, tapping the unlock layout does nothing.
 */
package com.mc.camera.beautifulplus.ui.camera

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import com.airbnb.lottie.LottieAnimationView
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.api.MJRetrofitClient
import com.mc.camera.beautifulplus.api.OTHER_URL
import com.mc.camera.beautifulplus.bean.MJComicBean
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.util.Base64Util
import com.mc.camera.beautifulplus.util.FileUtils
import com.mc.camera.beautifulplus.util.MmkvUtil
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.StatusBarUtil
import com.mc.camera.beautifulplus.util.ToastUtils

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

import java.io.File
import java.net.UnknownHostException

/**
 * 图片底层识别界面
 */
class MJPictureHcBaseActivity : BaseActivity() {

    private val mHandler = Handler()
    /**
     * Holds the path last shown in iv_picture; toCreateComicImage copies it here.
     */
    var mImageUri : String ?=null
    /**
     * Source picture path from the intent. initD compresses this file, and type 4 forwards it as
     * firstImage next to the processed result.
     */
    var imageUri : String ?=null
    /**
     * Picks the request in initD and the next page in toPictureComposition: 1 getSelfieAnime, 2
     * getColourize, 3 getStyleTrans, 4 getContrastEnhance. It is 1 when the extra is missing.
     */
    var type = 1
    /**
     * Path from FileUtils.saveBitmap after a successful request; it stays null until then.
     */
    var savePath : String ?=null
    /**
     * Holds only the latest request's job, since each get… method overwrites it.
     */
    var requestJob: Job? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_base_picture_hc
    }

    override fun initV(savedInstanceState: Bundle?) {
        val title_bg_linear = findViewById<LinearLayout>(R.id.ll_bg)
        StatusBarUtil.setPaddingSmart(this, title_bg_linear)
        //获取当前功能
        type = intent.getIntExtra("type",1)
        imageUri = intent?.getStringExtra("imageUri")
        // The picture and animation appear only for a non-null extra; imageUri above is assigned
        // either way, so a missing extra leaves it null for initD.
        intent?.getStringExtra("imageUri")?.let { toCreateComicImage(it) }

        val layout = findViewById<LinearLayout>(R.id.ly_view_unlock_video)
        // The unlock layout is the only route to the result page, and it acts only once savePath
        // is set.
        RxUtils.doubleClick(layout, object : RxUtils.OnEvent {
            override fun onEventClick() {
                toPictureComposition()
            }
        })
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
    }

    /**
     * Starts the xjsm.json animation, which runs until updateUi pauses and hides it after a
     * successful save.
     */
    private fun toCreateComicImage(mImageUri: String) {
        this.mImageUri = mImageUri
        Glide.with(this).load(mImageUri).into(findViewById<ImageView>(R.id.iv_picture))
        findViewById<LottieAnimationView>(R.id.iv_composition).setAnimation("xjsm.json")
        findViewById<LottieAnimationView>(R.id.iv_composition).playAnimation()
    }
    /**
     * 打开结果页面并关闭当前页
     */
    private fun toPictureComposition() {
        // With savePath still null the tap is ignored and the page stays open.
        savePath?.let {
            // Types 1, 2 and 3 open the same result page with only the saved path; type 4 opens
            // the enhance page and also passes the source path.
            when (type) {
                1 -> {
                    var intent = Intent(this, MJResultCameraBaseActivity::class.java)
                    intent.putExtra("savePath", it)
                    startActivity(intent)
                }
                3 -> {
                    var intent = Intent(this, MJResultCameraBaseActivity::class.java)
                    intent.putExtra("savePath", it)
                    startActivity(intent)
                }
                2 -> {
                    var intent = Intent(this, MJResultCameraBaseActivity::class.java)
                    intent.putExtra("savePath", it)
                    startActivity(intent)
                }
                4 -> {
                    var intent = Intent(this, MJImgEnhanceBaseActivity::class.java)
                    intent.putExtra("savePath", it)
                    intent.putExtra("firstImage", imageUri)
                    startActivity(intent)
                }
            }
            // Runs for any non-null savePath, so a type outside 1 to 4 closes the page without
            // opening another.
            finish()


        }
    }

    /**
     * Last response from whichever request ran; its log_id and Base64 image field decide what
     * happens next.
     */
    var configs:MJComicBean?=null
    /**
     * 人像动漫
     */
    fun getSelfieAnime(map: Map<String,Any>){
        // The returned handle is kept in requestJob so that onDestroy can act on it.
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // The code after this call runs on the main dispatcher, so updateUi and finish can
                // touch views directly.
                configs = MJRetrofitClient(OTHER_URL).service.getSelfieAnime(map)
                // A log_id of 18 closes the page with no toast and no saved file; any other value
                // counts as success. For example, log_id 0 goes on to decode, save and updateUi.
                if (configs!!.log_id==18L){
                    finish()
                }else{
                    // Base64 text becomes bytes, the bytes become a Bitmap, and the Bitmap is
                    // written to a file whose path becomes savePath. A null response, null image
                    // or undecodable data throws and lands in the generic catch.
                    savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)), this@MJPictureHcBaseActivity)
                    updateUi()
                }
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }
    /**
     * 图像增强
     * {**access_token**, **image**}
     * @param map
     */
    fun getContrastEnhance(map: Map<String,Any>){
        // Same flow as getSelfieAnime with a different service call; initD routes type 4 here.
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                configs = MJRetrofitClient(OTHER_URL).service.getContrastEnhance(map)
                if (configs!!.log_id==18L){
                    finish()
                }else{
                    savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)), this@MJPictureHcBaseActivity)
                    updateUi()
                }
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * 黑白上色
     * {**access_token**, **image**}
     * @param map
     */
    fun getColourize(map: Map<String,Any>){
        // Same flow as getSelfieAnime with a different service call; initD routes type 2 here.
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                configs = MJRetrofitClient(OTHER_URL).service.getColourize(map)
                if (configs!!.log_id==18L){
                    finish()
                }else{
                    savePath = FileUtils.saveBitmap(
                        FileUtils.bytes2Bitmap(
                            Base64Util.decode(
                                configs!!.image
                            )
                        ), this@MJPictureHcBaseActivity)
                    updateUi()
                }
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * 图像风格化
     * {**access_token**, **image**, **option**}
     * @param map
     */
    fun getStyleTrans(map: Map<String,Any>){
        requestJob = CoroutineScope(Dispatchers.Main).launch {
            try {

                // For type 3 the map also carries option, set to cartoon in initD.
                configs = MJRetrofitClient(OTHER_URL).service.getStyleTrans(map)
                if (configs!!.log_id==18L){
                    finish()
                }else{
                    savePath = FileUtils.saveBitmap(
                        FileUtils.bytes2Bitmap(
                            Base64Util.decode(
                                configs!!.image
                            )
                        ), this@MJPictureHcBaseActivity)
                    updateUi()
                }
            } catch (e: UnknownHostException) {
                ToastUtils.showShort("请检查网络")
                finish()
            } catch (e: Exception) {
                ToastUtils.showShort("图像识别失败，请重新选择图片")
                finish()
            }
        }
    }

    /**
     * The request is sent only from onSuccess, so the Base64 payload is built from the file Luban
     * hands back rather than the original.
     */
    override fun initD() {
        var compact = Luban.with(this).load(FileUtils.getFileByPath(imageUri))
        // Luban leaves files smaller than this many KB uncompressed.
        compact.ignoreBy(4)
        compact.setCompressListener(object : OnCompressListener {
                override fun onStart() {

                }

                override fun onSuccess(file: File?) {
                    // Reads the bytes at the returned file's path and Base64-encodes them; the
                    // imgData!! below throws if this yields null.
                    var imgData: String? =
                        Base64Util.encode(FileUtils.readFileByBytes(file?.absolutePath))
                    // Each branch puts image plus access_token from MmkvUtil, and type 3 also adds
                    // option. A type outside 1 to 4 sends nothing, so the animation keeps running.
                    when (type) {
                        3 -> {
                            val map : MutableMap<String, Any> = mutableMapOf()
                            map.put("image", imgData!!)
                            map.put("option", "cartoon")
                            var token = MmkvUtil.getString("access_token")
                            map.put("access_token", token)
                            getStyleTrans(map)
                        }

                        2 -> {
                            val map : MutableMap<String, Any> = mutableMapOf()
                            map.put("image", imgData!!)
                            var token = MmkvUtil.getString("access_token")
                            map.put("access_token", token)
                            getColourize(map)
                        }
                        4 -> {
                            val map : MutableMap<String, Any> = mutableMapOf()
                            map.put("image", imgData!!)
                            var token = MmkvUtil.getString("access_token")
                            map.put("access_token", token)
                            getContrastEnhance(map)
                        }
                        1 -> {
                            val map : MutableMap<String, Any> = mutableMapOf()
                            map.put("image", imgData!!)
                            var token = MmkvUtil.getString("access_token")
                            map.put("access_token", token)
                            getSelfieAnime(map)
                        }
                    }

                }

                // If preparing the file fails, no request is sent: like a failed request, it shows
                // the recognition-failed toast and closes the page.
                override fun onError(e: Throwable?) {
                    dismissProgressDialog()
                    ToastUtils.showShort("图像识别失败，请重新选择图片")
                    finish()
                }

            }).launch()
    }

    /**
     * This releases the animation and the requestJob handle, then clears any pending handler callbacks
     * tied to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<LottieAnimationView>(R.id.iv_composition).cancelAnimation()
        // Cancelling here is the only stop for the request, because each get… method launches in a
        // new CoroutineScope that is not tied to the activity's lifecycle.
        requestJob?.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs only after a successful save. It hides the animation and tip and reveals ly_title_top.
     */
    fun updateUi(){
        findViewById<LottieAnimationView>(R.id.iv_composition).pauseAnimation()
        findViewById<LottieAnimationView>(R.id.iv_composition).visibility = View.GONE
        findViewById<TextView>(R.id.tv_composition_tip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_title_top).visibility = View.VISIBLE
    }
}
