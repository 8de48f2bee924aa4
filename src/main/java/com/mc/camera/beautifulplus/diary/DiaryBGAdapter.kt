/*
 * Binds each BackgroundItem to an item_back row by showing its resId drawable in the background
 * image view.
 */
package com.mc.camera.beautifulplus.diary

import app.diary.ui.BackgroundItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.camera.beautifulplus.R

class DiaryBGAdapter: BaseQuickAdapter<BackgroundItem, BaseViewHolder>(R.layout.item_back) {


    override fun convert(holder: BaseViewHolder, item: BackgroundItem) {
        holder.setImageResource(R.id.iv_diary_bg,item.resId)

    }
}
