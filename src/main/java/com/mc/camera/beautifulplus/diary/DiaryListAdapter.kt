/*
 * Fills an item_diary_list row from a DiaryEntry: the date from imageIds, a shortened title, and
 * weather, feeling and background icons, each falling back to a fixed default when unset.
 */
package com.mc.camera.beautifulplus.diary

import app.diary.ui.DiaryEntry
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.util.DateUtils

class DiaryListAdapter: BaseQuickAdapter<DiaryEntry, BaseViewHolder>(R.layout.item_diary_list) {

    override fun convert(holder: BaseViewHolder, item: DiaryEntry) {
        // imageIds is read as year, month and day at indexes 0 to 2 and must be non-null.
        holder.setText(R.id.tv_day,"${item.imageIds!![2]}")
        holder.setText(R.id.tv_week_and_mouth,"/${item.imageIds!![1]} ${DateUtils.getWeek( item.imageIds!![0], item.imageIds!![1], item.imageIds!![2])}")
        // Titles over 12 characters are cut to the first 12 plus an ellipsis, so a 15-character
        // title shows 12 characters and three dots; title must be non-null.
        if (item.title!!.length>12){
            holder.setText(R.id.tv_diary_desc,item.title!!.substring(0,12)+"...")
        }else{
            holder.setText(R.id.tv_diary_desc,item.title)
        }
        if (item.weather!=null){
            holder.setImageResource(R.id.iv_img,item.weather!!.resId)
            holder.setText(R.id.tv_sunny,item.weather!!.label)
        }else{
            holder.setImageResource(R.id.iv_img,R.mipmap.sunner)
            holder.setText(R.id.tv_sunny,"晴天")
        }

       if (item.feel!=null){
           holder.setImageResource(R.id.iv_angry,item.feel!!.resId)
           holder.setText(R.id.tv_angry,item.feel!!.label)
       }else{
           holder.setImageResource(R.id.iv_angry,R.mipmap.xf)
           holder.setText(R.id.tv_angry,"幸福")
       }
        if (item.background!=null){
            holder.setImageResource(R.id.iv_diary_bg,item.background!!.resId)
        }else{
            holder.setImageResource(R.id.iv_diary_bg,R.mipmap.default__bg)
        }



    }

}
