package com.mc.camera.beautifulplus.ui.camera

import com.mc.camera.beautifulplus.util.ToastUtils
import kotlinx.coroutines.delay

/**
 * 保存图片到相册并重置视图 (挂起函数)
 * ！！该函数只能在协程作用域内调用 (即 在 lifecycleScope.launch{} 或其它 suspend fun 中)！！
 */
suspend fun MJHomeCameraActivity.saveToAlbumAndResetModelView() {
    // 1. 清理本地缓存
    cleanImageCache()
    // 2. 显示保存成功提示
    ToastUtils.showShort("已保存到相册")
    // 3. 延迟一段时间 (nonblock，不会阻塞主线程)
    delay(500)
    // 4. 恢复连拍相关的UI
    initContinuousModelView()
}
