/*
 * Binds TextColorBean items as colour swatches, showing the iv_select mark only on items whose
 * isSelect is true.
 */
package com.mc.camera.beautifulplus.ui.edit

import android.content.Context
import android.graphics.Color
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.camera.beautifulplus.R

class MJDrawPaintSelectAdapter: BaseQuickAdapter<TextColorBean, BaseViewHolder> (R.layout.mj_item_draw_select_color) {

    override fun convert(holder: BaseViewHolder, item: TextColorBean) {
        // Color.parseColor throws IllegalArgumentException on a malformed string.
        holder.getView<CardView>(R.id.cardView).setCardBackgroundColor(Color.parseColor(item.colorStr))
        // The !! throws if isSelect is null.
        holder.setVisible(R.id.iv_select,item.isSelect!!)

    }

    /**
     * Rounds dp to pixels: at density 2.0, 10 dp gives 10 × 2 + 0.5 = 20.5, returned as a Float.
     */
    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f)
    }
}
