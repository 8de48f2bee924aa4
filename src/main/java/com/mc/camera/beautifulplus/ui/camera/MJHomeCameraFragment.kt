/*
 * Runs a multi-shot camera page. Once camera permission is granted, the preview is bound and its
 * ImageCapture is kept. The shutter then disables the controls and starts captureCountdownPhotos.
 * takePictureAndSaveImage writes each shot as a JPEG in a cache folder, passes it to
 * saveImageToAlbum on an IO coroutine and posts runnables back through the main-looper handler.
 * The last shot's index schedules a delayed UI runnable, or on failure calls
 * initContinuousModelView directly. onDestroyView clears pending runnables and drops the capture,
 * so a later shutter tap does nothing.
 */
package com.mc.camera.beautifulplus.ui.camera

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.camera.analyzer.HomeFragmentAnalyzer
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.dia.MJPermissionsTipDialog
import com.mc.camera.beautifulplus.ui.base.BaseFragment
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * The continuous camera as a page: [photographTimes] photos one second apart, each saved to the
 * album and shown until the next one.
 */
class MJHomeCameraFragment : BaseFragment() {

    var photographTimes = 1
    /**
     * Written from an IO coroutine when a save finishes.
     */
    var savedUri: Uri? = null
    private var imageCapture: ImageCapture? = null
    /**
     * Bound to the main looper so that posts made from IO threads run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Created and made on first use, which needs the fragment to be attached to a context.
     */
    private val imageCacheDir by lazy { File(requireContext().cacheDir, "home_camera").apply { mkdirs() } }

    override fun setLayoutResId(): Int = R.layout.fragment_home_camera

    override fun initFView() {
        val times = requireView().findViewById<TextView>(R.id.home_camera_times)
        times.text = getString(R.string.mj_camera_times, photographTimes)
        times.setOnClickListener {
            // The count cycles through PHOTOGRAPH_TIMES, and the last entry wraps to the first. A
            // count that isn't in the list gives indexOf -1, so the cycle restarts at index 0.
            photographTimes = PHOTOGRAPH_TIMES[(PHOTOGRAPH_TIMES.indexOf(photographTimes) + 1) % PHOTOGRAPH_TIMES.size]
            times.text = getString(R.string.mj_camera_times, photographTimes)
        }
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.home_camera_shutter), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The shutter does nothing until the bindCamera callback has stored the capture.
                if (imageCapture == null) return
                // Both controls are disabled for the series, so photographTimes can't change while
                // shots are running.
                requireView().findViewById<View>(R.id.home_camera_shutter).isEnabled = false
                times.isEnabled = false
                // The coroutine belongs to the view's lifecycle and is cancelled when the view is
                // destroyed.
                viewLifecycleOwner.lifecycleScope.launch { captureCountdownPhotos() }
            }
        })
    }

    override fun initFData() {
        // type and isShowVideo are not used by the request itself. They are only handed to the
        // dialog listener, which passes them back on a retry.
        checkAndRequestPermission(1, false)
    }

    @SuppressLint("CheckResult")
    fun checkAndRequestPermission(type: Int, isShowVideo: Boolean) {
        // The combined result is granted only when every permission is granted. The rationale flag
        // is true if any denied permission can still be asked for.
        RxPermissions(this).requestEachCombined(*CAMERA_PERMISSIONS).subscribe { permission ->
            if (permission.granted) {
                startCamera()
            } else {
                MJPermissionsTipDialog(requireActivity(), 1).apply {
                    setOnSelectButtonListener(
                        if (permission.shouldShowRequestPermissionRationale) {
                            // Option 1 re-requests, because the system will still show its prompt.
                            MJHomeCameraFragmentPermissionDialogListener(1, this@MJHomeCameraFragment, type, isShowVideo)
                        } else {
                            // Any option other than 1 opens settings, since no further prompt can
                            // appear.
                            MJHomeCameraFragmentPermissionDialogListener(2, this@MJHomeCameraFragment, type, isShowVideo)
                        }
                    )
                    show()
                }
            }
        }
    }

    private fun startCamera() {
        // The callback stores the ImageCapture, which enables the shutter.
        requireContext().bindCamera(viewLifecycleOwner, requireView().findViewById(R.id.home_camera_previewView), HomeFragmentAnalyzer.instance) {
            imageCapture = it
        }
    }

    /** Shot [i] of [photographTimes]: saved to the album and shown; the last one resets the page. */
    fun takePictureAndSaveImage(i: Int) {
        // The label is 1-based: i = 0 of 3 shows "1/3".
        requireView().findViewById<TextView>(R.id.home_camera_count).text = "${i + 1}/$photographTimes"
        // The index in the name keeps two shots taken in the same millisecond apart.
        val file = File(imageCacheDir, "IMG_${System.currentTimeMillis()}_$i.jpg")
        // Must only be called while the camera is bound, since a null capture throws here.
        imageCapture!!.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(),
            ContextCompat.getMainExecutor(requireContext()),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // Read on the main thread, so the IO block never calls requireContext.
                    val context = requireContext().applicationContext
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        savedUri = context.saveImageToAlbum(file)
                        handler.post(MJHomeCameraFragmentShowImageRunnable(this@MJHomeCameraFragment))
                        // Only the last index, e.g. i = 2 for 3 shots, schedules the UI update,
                        // 500 ms after the image is shown.
                        if (i == photographTimes - 1) {
                            handler.postDelayed(MJHomeCameraFragmentUiUpdateRunnable(this@MJHomeCameraFragment), 500)
                        }
                    }
                }

                override fun onError(exception: ImageCaptureException) {
                    ToastUtils.showShort("拍照失败，请重试")
                    // An earlier failure only shows the toast; the last one also resets the page.
                    if (i == photographTimes - 1) initContinuousModelView()
                }
            })
    }

    /** Deletes the captured files, which are in the album by now. */
    fun cleanImageCache() {
        // listFiles gives null if the folder can't be read, and then nothing is deleted.
        imageCacheDir.listFiles()?.forEach { it.delete() }
    }

    /** Back to the live preview, ready for the next shot. */
    fun initContinuousModelView() {
        requireView().resetContinuousModelView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The runnables read the view, so none may run after it is gone.
        handler.removeCallbacksAndMessages(null)
        // With the capture gone, any shutter tap returns early.
        imageCapture = null
    }

    companion object {
        /** Frames are only shown by the preview; each one is released for the next. */
        @JvmStatic
        fun analyzeFrame(imageProxy: ImageProxy) {
            imageProxy.close()
        }
    }
}
