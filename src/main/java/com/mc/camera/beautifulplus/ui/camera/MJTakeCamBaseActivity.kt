/*
 * Gets one photo as a file and passes it on. With isTake, the camera preview is bound and the
 * shutter saves a capture into the cache directory. Without it, the gallery picker opens at once;
 * the album button opens the picker in both modes. A picked image is copied into a cache file.
 * Either way, openComposition starts the next screen with type and the absolute path, then
 * finishes this one. A cancelled pick closes the screen only in gallery mode, so the camera stays
 * usable.
 */
package com.mc.camera.beautifulplus.ui.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import app.camera.analyzer.TakeCamAnalyzer
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.ToastUtils
import java.io.File

/**
 * Takes (or, without `isTake`, picks from the gallery) the photo for AI effect `type` 1–4 and
 * hands its file path to MJPictureHcBaseActivity.
 */
class MJTakeCamBaseActivity : BaseActivity() {

    private var type = 1
    private var isTake = false
    private var imageCapture: ImageCapture? = null

    override fun setLayoutId(): Int = R.layout.activity_take_cam

    override fun initV(savedInstanceState: Bundle?) {
        // A missing extra means effect 1.
        type = intent.getIntExtra("type", 1)
        isTake = intent.getBooleanExtra("isTake", false)
        findViewById<ImageView>(R.id.take_cam_close).setOnClickListener { finish() }
        RxUtils.doubleClick(findViewById<ImageView>(R.id.take_cam_shutter), object : RxUtils.OnEvent {
            override fun onEventClick() {
                takePicture()
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.take_cam_album), object : RxUtils.OnEvent {
            override fun onEventClick() {
                openGallery()
            }
        })
    }

    override fun initD() {
        if (isTake) startCamera() else openGallery()
    }

    private fun startCamera() {
        // The shutter does nothing until this callback stores the capture.
        bindCamera(this, findViewById(R.id.take_cam_previewView), TakeCamAnalyzer.instance) { imageCapture = it }
    }

    private fun takePicture() {
        val file = File(cacheDir, "take_cam_${System.currentTimeMillis()}.jpg")
        // The safe call makes a tap before binding a silent no-op.
        imageCapture?.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(),
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // The callback runs on the main executor, so starting an activity here is on
                    // the main thread.
                    openComposition(file)
                }

                override fun onError(exception: ImageCaptureException) {
                    ToastUtils.showShort("拍照失败，请重试")
                }
            })
    }

    private fun openGallery() {
        startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are left to super.
        if (requestCode != REQUEST_PICK) return
        val uri = data?.data
        if (resultCode == Activity.RESULT_OK && uri != null) {
            // The picked photo is copied to a file, since the next screen reads a file path.
            val file = File(cacheDir, "take_cam_${System.currentTimeMillis()}.jpg")
            contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            openComposition(file)
        } else if (!isTake) {
            // In camera mode a cancelled pick just returns to the preview.
            finish()
        }
    }

    private fun openComposition(file: File) {
        startActivity(
            Intent(this, MJPictureHcBaseActivity::class.java)
                .putExtra("type", type)
                .putExtra("imageUri", file.absolutePath)
        )
        // Finished, so going back from the next screen skips this one.
        finish()
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the gallery result.
         */
        private const val REQUEST_PICK = 1

        /** Frames are only shown by the preview; each one is released for the next. */
        @JvmStatic
        fun analyzeFrame(imageProxy: ImageProxy) {
            imageProxy.close()
        }
    }
}
