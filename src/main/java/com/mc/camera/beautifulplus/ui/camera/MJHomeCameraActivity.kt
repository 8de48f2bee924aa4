/*
 * Runs a burst camera screen. After the permission check in initD, bindCamera attaches a preview,
 * a capture and a frame analyzer to this activity's lifecycle and hands back the ImageCapture that
 * enables the shutter. CameraX writes each shot to a cache file. saveImageToAlbum copies it into
 * MediaStore on the IO dispatcher, and it is then shown in place of the preview. The shot with the
 * last index ends the burst, and resetContinuousModelView restores the preview and the buttons
 * disabled on press. refreshMark draws curMode, when set, as a text over the preview.
 */
package com.mc.camera.beautifulplus.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.camera.analyzer.HomeActivityAnalyzer
import com.bumptech.glide.Glide
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.bean.MJMarkMode
import com.mc.camera.beautifulplus.dia.MJPermissionsTipDialog
import com.mc.camera.beautifulplus.dia.MarkDialog
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.util.PermissionUtil
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

/** Shot counts the continuous mode cycles through. */
internal val PHOTOGRAPH_TIMES = intArrayOf(1, 3, 5)

/** Camera permission, plus storage below Android 10 where the album needs it. */
internal val CAMERA_PERMISSIONS: Array<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) arrayOf(Manifest.permission.CAMERA)
    else arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/** Copies the JPEG [photo] into the gallery (MediaStore) and returns its uri. Runs off the main thread. */
internal fun Context.saveImageToAlbum(photo: File): Uri? {
    // DISPLAY_NAME reuses the cache file name. RELATIVE_PATH, a column available from Android 10,
    // files the copy under Pictures; older releases leave the location to MediaStore.
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, photo.name)
        put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
    }
    // If the insert fails, this returns null and nothing is copied.
    val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
    contentResolver.openOutputStream(uri)?.use { out -> photo.inputStream().use { it.copyTo(out) } }
    return uri
}

/** Binds a preview on [previewView], a capture (handed to [onCapture]) and [analyzer] to [owner]'s lifecycle. */
internal fun Context.bindCamera(owner: LifecycleOwner, previewView: PreviewView, analyzer: ImageAnalysis.Analyzer, onCapture: (ImageCapture) -> Unit) {
    val future = ProcessCameraProvider.getInstance(this)
    // The listener runs on the main thread once the provider future completes, so future.get()
    // returns without blocking.
    future.addListener({
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(previewView.surfaceProvider)
        val capture = ImageCapture.Builder().build()
        val analysis = ImageAnalysis.Builder().build()
        // Frames reach the analyzer on the main thread.
        analysis.setAnalyzer(ContextCompat.getMainExecutor(this), analyzer)
        // The capture use case is handed to the caller before binding.
        onCapture(capture)
        val provider = future.get()
        // Unbinding first makes a repeated call replace the earlier use cases instead of adding to
        // them.
        provider.unbindAll()
        provider.bindToLifecycle(owner, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture, analysis)
    }, ContextCompat.getMainExecutor(this))
}

/** Back to the live preview under this camera layout, ready for the next shot. */
internal fun View.resetContinuousModelView() {
    // Undoes what a burst changes: the preview hidden under the shot, the n/m counter, and the
    // shutter and times buttons disabled on press.
    findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
    findViewById<ImageView>(R.id.home_camera_image_show).setImageDrawable(null)
    findViewById<TextView>(R.id.home_camera_count).text = ""
    findViewById<View>(R.id.home_camera_shutter).isEnabled = true
    findViewById<View>(R.id.home_camera_times).isEnabled = true
}

/**
 * 连拍相机: a shutter press counts down and takes [photographTimes] photos one second apart, each
 * saved to the album; the chosen time mark is shown over the preview.
 */
class MJHomeCameraActivity : BaseActivity() {

    /**
     * The times button keeps this within PHOTOGRAPH_TIMES; the last shot of a burst has index
     * photographTimes - 1.
     */
    var photographTimes = 1
    var curMode: MJMarkMode? = null
    /**
     * Uri of the most recent album copy, or null if its insert failed.
     */
    var savedUri: Uri? = null
    private var imageCapture: ImageCapture? = null
    /**
     * The directory is created on first use; cleanImageCache() empties it.
     */
    private val imageCacheDir by lazy { File(cacheDir, "home_camera").apply { mkdirs() } }

    override fun setLayoutId(): Int = R.layout.activity_home_camera

    override fun initV(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.home_camera_close).setOnClickListener { finish() }
        val times = findViewById<TextView>(R.id.home_camera_times)
        times.text = getString(R.string.mj_camera_times, photographTimes)
        times.setOnClickListener {
            // Cycles 1 -> 3 -> 5 -> 1: for 5, indexOf gives 2, and (2 + 1) % 3 = 0 picks 1.
            photographTimes = PHOTOGRAPH_TIMES[(PHOTOGRAPH_TIMES.indexOf(photographTimes) + 1) % PHOTOGRAPH_TIMES.size]
            times.text = getString(R.string.mj_camera_times, photographTimes)
        }
        RxUtils.doubleClick(findViewById<TextView>(R.id.home_camera_mark_btn), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MarkDialog(this@MJHomeCameraActivity).apply {
                    setOnSelectModeListener(MJHomeCameraActivityMarkModeListener(this@MJHomeCameraActivity))
                    show()
                }
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.home_camera_shutter), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Null until bindCamera's callback has run, so presses before the camera starts do
                // nothing.
                if (imageCapture == null) return
                // Both buttons stay disabled for the whole burst until resetContinuousModelView()
                // enables them again.
                findViewById<View>(R.id.home_camera_shutter).isEnabled = false
                times.isEnabled = false
                // Launched in the lifecycle scope, so it is cancelled when the activity is
                // destroyed.
                lifecycleScope.launch { captureCountdownPhotos() }
            }
        })
    }

    override fun initD() {
        // type and isShowVideo are only passed on to the permission dialog listeners.
        checkAndRequestPermission(1, false)
    }

    /**
     * The returned Disposable is not kept; this suppresses lint's CheckResult warning about it.
     */
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission(type: Int, isShowVideo: Boolean) {
        // requestEachCombined emits one result for all permissions. It is granted only when every
        // permission is, and the rationale flag is set when a denied permission may still be asked
        // for again. The listener gets 1 in that case and 2 when a denial is marked never ask
        // again.
        RxPermissions(this).requestEachCombined(*CAMERA_PERMISSIONS).subscribe { permission ->
            if (permission.granted) {
                startCamera()
            } else if (permission.shouldShowRequestPermissionRationale) {
                showPermissionDialog(MJHomeCameraActivityPermissionDialogListener(1, this, type, isShowVideo))
            } else {
                showPermissionDialog(MJHomeCameraActivityPermissionDialogListener(2, this, type, isShowVideo))
            }
        }
    }

    private fun showPermissionDialog(listener: MJPermissionsTipDialog.OnSelectQuitListener) {
        // Mode 1 selects the camera wording of the tip dialog.
        MJPermissionsTipDialog(this, 1).apply {
            setOnSelectButtonListener(listener)
            show()
        }
    }

    /**
     * onRestart runs after any return from another activity. A non-null imageCapture means the
     * camera is already bound, so the checks are skipped.
     */
    override fun onRestart() {
        super.onRestart()
        // Back from the settings screen: start once granted, otherwise offer the settings again.
        if (imageCapture != null) return
        if (PermissionUtil.isGran(CAMERA_PERMISSIONS, this)) {
            startCamera()
        } else {
            showPermissionDialog(MJHomeCameraActivityPermissionQuitListener(this))
        }
    }

    private fun startCamera() {
        // The callback stores the ImageCapture, which lets the shutter handler proceed.
        bindCamera(this, findViewById(R.id.home_camera_previewView), HomeActivityAnalyzer.instance) { imageCapture = it }
    }

    /** Shot [i] of [photographTimes]: saved to the album and shown; the last one resets the screen. */
    fun takePictureAndSaveImage(i: Int) {
        // The counter is 1-based: i = 0 in a 3-shot burst reads 1/3.
        findViewById<TextView>(R.id.home_camera_count).text = "${i + 1}/$photographTimes"
        // Time and index in the name keep the shots of one burst apart, even within the same
        // millisecond.
        val file = File(imageCacheDir, "IMG_${System.currentTimeMillis()}_$i.jpg")
        // Requires a bound imageCapture; the shutter handler returns early without one.
        imageCapture!!.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(),
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // The saved callback arrives on the main executor. The album copy moves to the
                    // IO dispatcher, and the view updates continue on the main thread.
                    lifecycleScope.launch {
                        savedUri = withContext(Dispatchers.IO) { saveImageToAlbum(file) }
                        // The preview is hidden so the saved shot stays in view.
                        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.INVISIBLE
                        Glide.with(this@MJHomeCameraActivity).load(savedUri)
                            .into(findViewById<ImageView>(R.id.home_camera_image_show))
                        // Only the last index finishes the burst; earlier shots only update the
                        // display.
                        if (i == photographTimes - 1) saveToAlbumAndResetModelView()
                    }
                }

                override fun onError(exception: ImageCaptureException) {
                    ToastUtils.showShort("拍照失败，请重试")
                    // A failed last shot still restores the screen because no saved callback will
                    // end the burst. An earlier failure leaves the burst running.
                    if (i == photographTimes - 1) initContinuousModelView()
                }
            })
    }

    /** Deletes the captured files, which are in the album by now. */
    fun cleanImageCache() {
        // listFiles() returns null when the directory cannot be listed, leaving nothing to delete.
        imageCacheDir.listFiles()?.forEach { it.delete() }
    }

    /** Back to the live preview, ready for the next shot. */
    fun initContinuousModelView() {
        window.decorView.resetContinuousModelView()
    }

    /** Draws [curMode] (the current time in its pattern) at its position; no mode, no mark. */
    fun refreshMark() {
        val layout = findViewById<FrameLayout>(R.id.home_camera_mark)
        // The old mark is removed first, so at most one mark view exists; with curMode null the
        // layout stays empty.
        layout.removeAllViews()
        val mode = curMode ?: return
        // Boxed ints shared with the touch listener read 0 until the posted runnable runs after
        // layout and stores the layout's size.
        val width = Ref.IntRef()
        val height = Ref.IntRef()
        layout.post {
            width.element = layout.width
            height.element = layout.height
        }
        layout.addView(TextView(this).apply {
            // The text is formatted once with the device locale, so it does not advance with time
            // and its weekday names follow the device language, unlike MarkDialog's Chinese
            // samples.
            text = SimpleDateFormat(mode.pattern, Locale.getDefault()).format(Date())
            setTextColor(Color.WHITE)
            textSize = 20f
            setShadowLayer(3f, 1f, 1f, Color.BLACK)
            // The margins place the mark at mode.left and mode.top px from the layout's top left
            // corner.
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply {
                    leftMargin = mode.left
                    topMargin = mode.top
                }
            // The listener holds the same size refs that the posted runnable fills in.
            setOnTouchListener(MJHomeCameraActivityRefreshMarkTouchListener(width, height, this@MJHomeCameraActivity))
        })
    }

    companion object {
        /** Frames are only shown by the preview; each one is released for the next. */
        @JvmStatic
        fun analyzeFrame(imageProxy: ImageProxy) {
            imageProxy.close()
        }
    }
}
