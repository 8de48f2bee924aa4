package com.mc.camera.beautifulplus.diary

import app.diary.ui.FeelItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.camera.beautifulplus.R

/**
 * Binds one feeling option per row, label text and icon from the item.
 */
class DiaryFeelAdapter: BaseQuickAdapter<FeelItem, BaseViewHolder>(R.layout.item_feeling_list) {


    override fun convert(holder: BaseViewHolder, item: FeelItem) {
        holder.setText(R.id.tv_feeling,item.label)
        holder.setImageResource(R.id.iv_img,item.resId)


    }
}
