package com.mc.camera.beautifulplus.diary

import app.diary.ui.WeatherItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.camera.beautifulplus.R

/**
 * Reuses the feeling row layout and its view ids to show weather options.
 */
class DiaryWeatherAdapter: BaseQuickAdapter<WeatherItem, BaseViewHolder>(R.layout.item_feeling_list) {


    override fun convert(holder: BaseViewHolder, item: WeatherItem) {
        holder.setText(R.id.tv_feeling,item.label)
        holder.setImageResource(R.id.iv_img,item.resId)


    }
}
