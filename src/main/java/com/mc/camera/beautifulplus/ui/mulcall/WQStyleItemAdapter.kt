/*
 * Binds each StyleItem to its row by showing its image resource and toggling the check mark from
 * isCheck.
 */
package com.mc.camera.beautifulplus.ui.mulcall

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.camera.beautifulplus.R

class WQStyleItemAdapter : BaseQuickAdapter<StyleItem, BaseViewHolder>(R.layout.wq_style_item_layout) {
    override fun convert(holder: BaseViewHolder, item: StyleItem) {
        holder.setImageResource(R.id.img,item.resource)
        // Both branches run because holders are recycled; setVisible(false) hides the mark but
        // keeps its layout space.
        if(item.isCheck){
            holder.setVisible(R.id.check_img,true)
        }else{
            holder.setVisible(R.id.check_img,false)
        }
    }

}
