/*
 * Swaps the live preview for the captured photo. The preview is hidden, and Glide loads the
 * fragment's savedUri into the image view, using the fragment's activity as its context.
 */
package com.mc.camera.beautifulplus.ui.camera

import android.view.View
import android.widget.ImageView
import androidx.camera.view.PreviewView
import com.bumptech.glide.Glide
import com.mc.camera.beautifulplus.R

class MJHomeCameraFragmentShowImageRunnable(private val fragment: MJHomeCameraFragment) : Runnable {
    override fun run() {
        // 确保预览被隐藏，图片显示
        fragment.view!!.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.INVISIBLE // 隐藏预览
        Glide.with(fragment.requireActivity())
            .load(fragment.savedUri)
            .into(fragment.view!!.findViewById<ImageView>(R.id.home_camera_image_show)) // 显示拍摄后的图片
    }
}
