/*
 * Binds each TimeItem to its row by labelling its time with a fixed suffix and choosing the check
 * icon from isCheck.
 */
package com.mc.camera.beautifulplus.ui.mulcall

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.camera.beautifulplus.R

class WQTimeItemAdapter : BaseQuickAdapter<TimeItem, BaseViewHolder>(R.layout.wq_time_item_layout) {
    override fun convert(holder: BaseViewHolder, item: TimeItem) {
        // For example, a time of 5 renders as "5s后".
        holder.setText(R.id.time,"${item.time}s后")
        // Setting the icon in both branches keeps a recycled holder from showing a stale checked
        // state.
        if(item.isCheck){
            holder.setImageResource(R.id.check_img,R.mipmap.time_item_check)
        }else{
            holder.setImageResource(R.id.check_img,R.mipmap.time_item_uncheck)
        }

    }
}
