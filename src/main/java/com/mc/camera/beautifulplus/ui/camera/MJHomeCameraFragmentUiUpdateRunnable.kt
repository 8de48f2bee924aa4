/*
 * Runnable form of the save step: it clears the image cache, shows the toast and restores the
 * continuous-shooting UI, with no delay between them.
 */
package com.mc.camera.beautifulplus.ui.camera

import com.mc.camera.beautifulplus.util.ToastUtils

class MJHomeCameraFragmentUiUpdateRunnable(private val fragment: MJHomeCameraFragment) : Runnable {
    override fun run() {
        // 1. 清理本地缓存
        fragment.cleanImageCache()
        // 2. 显示保存成功提示
        ToastUtils.showShort("已保存到相册")
        // 3. 恢复连拍相关的UI
        fragment.initContinuousModelView()
    }
}
