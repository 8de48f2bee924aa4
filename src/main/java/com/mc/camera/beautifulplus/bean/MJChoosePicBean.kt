package com.mc.camera.beautifulplus.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One gallery photo of the picker grid: its file path, its grid item type and whether it is checked.
 */
class MJChoosePicBean(val url: String, override val itemType: Int) : MultiItemEntity {
    var isChecked = false
}
