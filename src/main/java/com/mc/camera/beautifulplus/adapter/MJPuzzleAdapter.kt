/*
 * Shows a list of image path or URL strings, each loaded by Glide with center crop into ivPic.
 */
package com.mc.camera.beautifulplus.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.camera.beautifulplus.R

class MJPuzzleAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_puzzle_module_pic) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // The error image doubles as the placeholder while loading and as the fallback on failure.
        val requestOptions = RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img)
            .error(R.mipmap.glide_error_img)
        Glide.with(context)
            .load(item)
            .apply(requestOptions)
            .into(holder.getView<ImageView>(R.id.ivPic))
    }
}
