/*
 * Binds a list of drawable resource ids as sticker images, each id set on the row's iv_tz view.
 */
package com.mc.camera.beautifulplus.ui.edit

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.camera.beautifulplus.R

class MJStickerSelectAdapter: BaseQuickAdapter<Int, BaseViewHolder> (R.layout.mj_item_sticker_select) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_tz, item)
    }

    /**
     * Same formula as the colour adapters: 3 dp at density 3.0 gives 9.5.
     */
    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f)
    }
}
