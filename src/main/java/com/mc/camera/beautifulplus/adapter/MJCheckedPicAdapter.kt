/*
 * Binds each photo path in the list to a centre-cropped Glide thumbnail and wires its delete
 * button to the listener, when one is set.
 */
package com.mc.camera.beautifulplus.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.camera.beautifulplus.R

/**
 * The strip of checked photo paths; each has a delete button reporting its position.
 */
class MJCheckedPicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.mj_item_checked_pic) {

    interface OnDeleteButtonListener {
        fun delete(position: Int)
    }

    private var onDeleteButtonListener: OnDeleteButtonListener? = null

    fun setOnDeleteButtonListener(listener: OnDeleteButtonListener) {
        onDeleteButtonListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // The same error image serves as both placeholder and failure image.
        Glide.with(context).load(item)
            .apply(RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img).error(R.mipmap.glide_error_img))
            .into(holder.getView<ImageView>(R.id.mj_item_checked_pic_image))
        holder.getView<ImageView>(R.id.mj_item_checked_pic_delete).setOnClickListener {
            // The position is read when the button is clicked, not when the row is bound, so it
            // follows later inserts and removals. RecyclerView reports NO_POSITION (-1) for a
            // holder no longer bound.
            onDeleteButtonListener?.delete(holder.adapterPosition)
        }
    }
}
