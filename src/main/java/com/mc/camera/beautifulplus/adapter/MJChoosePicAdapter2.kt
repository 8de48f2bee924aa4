/*
 * Binds MJChoosePicBean items to grid cells with Glide thumbnails. The adapter-wide type decides
 * whether check icons appear, and clicks on the photo go to the owner's child-click listener.
 */
package com.mc.camera.beautifulplus.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.bean.MJChoosePicBean

/**
 * Gallery grid. Type 1 (puzzle) checks several photos and shows each photo's check state; the
 * single-pick types (11–16) show no check.
 */
class MJChoosePicAdapter2(list: MutableList<MJChoosePicBean>, private val type: Int) :
    BaseMultiItemQuickAdapter<MJChoosePicBean, BaseViewHolder>(list) {

    init {
        // Only item type 1 has a layout registered here.
        addItemType(1, R.layout.mj_item_choose_pic)
        // Registering the photo view routes its taps to the adapter's child-click listener instead
        // of the item click.
        addChildClickViewIds(R.id.mj_item_choose_pic_checked_image)
    }

    override fun convert(holder: BaseViewHolder, item: MJChoosePicBean) {
        Glide.with(context).load(item.url)
            .apply(RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img).error(R.mipmap.glide_error_img))
            .into(holder.getView<ImageView>(R.id.mj_item_choose_pic_checked_image))
        // setGone(id, true) hides the check icon for every type other than 1.
        holder.setGone(R.id.mj_item_choose_pic_check, type != 1)
        // The icon matching isChecked is set even when hidden, so it is already correct if the
        // view is shown.
        holder.setImageResource(
            R.id.mj_item_choose_pic_check,
            if (item.isChecked) R.mipmap.ic_pic_seleect else R.mipmap.ic_pic_noseeect
        )
    }
}
