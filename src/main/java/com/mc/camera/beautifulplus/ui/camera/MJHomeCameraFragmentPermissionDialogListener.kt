package com.mc.camera.beautifulplus.ui.camera

import com.mc.camera.beautifulplus.dia.MJPermissionsTipDialog
import com.mc.camera.beautifulplus.util.PermissionUtil

/**
 * MJHomeCameraFragment 中的 OnSelectQuitListener 实现
 */
class MJHomeCameraFragmentPermissionDialogListener(
    private val option: Int,
    private val fragment: MJHomeCameraFragment,
    private val type: Int,
    private val isShowVideo: Boolean
) : MJPermissionsTipDialog.OnSelectQuitListener {
    override fun sure() {
        // Option 1 re-requests through the fragment, and otherwise settings open.
        // requireActivity() throws IllegalStateException if the fragment is detached when the user
        // confirms.
        if (option == 1) {
            // 通过传入的 Fragment 实例调用其公共方法
            fragment.checkAndRequestPermission(type, isShowVideo)
        } else {
            // 在 fragment 中，可以使用 requireActivity() 和 requireContext() 访问 context
            PermissionUtil.GoToSetting(fragment.requireActivity())
        }
    }
}
