/*
 * Shows local pictures as rows, each loading its picUrl file path through Glide and, in edit mode,
 * overlaying a chosen or unchosen mark. Callers switch edit mode with isEdit and change selections
 * through setChooseDeletePicture, deleteChooseDeletePicture and setAllPictureNoChoose. None of
 * these setters redraws rows, so the caller must notify the adapter for a change to appear.
 * convert reads both edit mode and the selection map again each time a row binds.
 */
package com.mc.camera.beautifulplus.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.bean.MJMinePicBean
import java.io.File

/**
 * Selection state lives in chooseDeletePicture, keyed by adapter position; a position with no
 * entry counts as unchosen. Inside convert, context is the adapter's own property, because the
 * constructor parameter is not stored; dataList becomes the adapter's data.
 */
class MJMinePAdapter(context: Context, dataList: MutableList<MJMinePicBean>) : BaseQuickAdapter<MJMinePicBean, BaseViewHolder>(R.layout.item_mine_pic, dataList) {

    /**
     * Read by convert on each bind, so changing it leaves already bound rows as they were until
     * they rebind.
     */
    var isEdit = false

    val chooseDeletePicture: MutableMap<Int, Boolean> = mutableMapOf()

    /**
     * Removing the key makes the row unchosen, which convert draws the same as a stored false.
     */
    fun deleteChooseDeletePicture(position:Int){
        chooseDeletePicture.remove(position)
    }

    fun getIsEdit(): Boolean {
        return isEdit
    }

    fun setAllPictureNoChoose(){
        chooseDeletePicture.clear()
    }
    /**
     * Storing false and having no entry both draw the unchosen mark; only containsKey sees the
     * difference.
     */
    fun setChooseDeletePicture(position:Int,isChoose:Boolean){
        chooseDeletePicture[position] = isChoose
    }

    override fun convert(holder: BaseViewHolder, item: MJMinePicBean) {
        val fileTemp = File(item.picUrl)
        // When the file is missing, the row shows the error image and no edit overlay.
        if (fileTemp.exists()) {
            // The error image also serves as the placeholder while the file decodes.
            val requestOptions = RequestOptions().centerCrop().placeholder(R.mipmap.glide_error_img)
                .error(R.mipmap.glide_error_img)
            Glide.with(context)
                .load(item.picUrl)
                .apply(requestOptions)
                .into(holder.getView<ImageView>(R.id.ivFile))
            if (isEdit) {
                val imageEdit:ImageView = holder.getView(R.id.imageEdit)
                imageEdit.visibility = View.VISIBLE
                // Keys are compared with holder.adapterPosition at bind time, so callers must pass
                // the same positions to the setters.
                if (chooseDeletePicture.containsKey(holder.adapterPosition)){
                    //被选中
                    val isSelect = chooseDeletePicture[holder.adapterPosition]!!
                    if (isSelect){
                        Glide.with(context).load(
                            context.resources.getDrawable(
                            R.mipmap.ic_pic_seleect
                        )).into(imageEdit)
                    }else{
                        Glide.with(context).load(
                            context.resources.getDrawable(
                            R.mipmap.ic_pic_noseeect
                        )).into(imageEdit)
                    }
                }else{
                    Glide.with(context).load(
                        context.resources.getDrawable(
                        R.mipmap.ic_pic_noseeect
                    )).into(imageEdit)
                }
            }else{
                holder.getView<ImageView>(R.id.imageEdit).visibility = View.GONE
            }
        } else {
            Glide.with(context).load(R.mipmap.glide_error_img).into(holder.getView<ImageView>(R.id.ivFile))
            holder.getView<ImageView>(R.id.imageEdit).visibility = View.GONE
        }

    }

    /**
     * Only sets the flag read by convert; rows redraw after the adapter is notified.
     */
    fun isEdit(isEdit: Boolean) {
        this.isEdit = isEdit
    }
}
