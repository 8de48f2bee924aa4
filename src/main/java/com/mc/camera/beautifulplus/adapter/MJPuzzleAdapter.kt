package com.mc.camera.beautifulplus.adapter

import android.widget.ImageView
import catch_.assert_.abstract_.assert_
import catch_.assert_.abstract_.goto_.class__2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.camera.beautifulplus.R

/**
 * Unlike MJMinePAdapter, this adapter does not check whether a file exists, so every string item
 * is passed on as it is.
 */
class MJPuzzleAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_puzzle_module_pic) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val requestOptions = class__2().catch__3().k(R.mipmap.glide_error_img)
            .enum__3(R.mipmap.glide_error_img) as class__2
        assert_.implements__2(context)
            .instanceof__2(item)
            .assert__3(requestOptions)
            .J(holder.getView<ImageView>(R.id.ivPic))
    }
}
