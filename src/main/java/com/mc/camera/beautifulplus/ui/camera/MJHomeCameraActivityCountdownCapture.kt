package com.mc.camera.beautifulplus.ui.camera

import android.view.View
import androidx.camera.view.PreviewView
import com.mc.camera.beautifulplus.R
import kotlinx.coroutines.delay

/**
 * 执行倒计时拍摄流程 (挂起函数)
 */
suspend fun MJHomeCameraActivity.captureCountdownPhotos() {
    // 循环拍摄预设数量的照片
    for (i in 0 until photographTimes) {
        // 每次拍照前等待1秒
        delay(1000)

        // 确保预览可见
        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE

        // 执行拍照操作
        takePictureAndSaveImage(i)
    }
}
