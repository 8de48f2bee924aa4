package com.mc.camera.beautifulplus.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import catch_.assert_.abstract_.assert_
import catch_.assert_.abstract_.goto_.class__2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.bean.MJMinePicBean
import java.io.File

/**
 * Selection state lives in chooseDeletePicture, keyed by adapter position; a position with no
 * entry counts as unchosen. Inside convert, context is the adapter's own property, because the
 * constructor parameter is not stored.
 */
class MJMinePAdapter(context: Context, dataList: MutableList<MJMinePicBean>) : BaseQuickAdapter<MJMinePicBean, BaseViewHolder>(R.layout.item_mine_pic) {

    var isEdit = false

    val chooseDeletePicture: MutableMap<Int, Boolean> = mutableMapOf()

    fun deleteChooseDeletePicture(position:Int){
        chooseDeletePicture.remove(position)
    }

    fun getIsEdit(): Boolean {
        return isEdit
    }

    fun setAllPictureNoChoose(){
        chooseDeletePicture.clear()
    }
    fun setChooseDeletePicture(position:Int,isChoose:Boolean){
        chooseDeletePicture[position] = isChoose
    }

    override fun convert(holder: BaseViewHolder, item: MJMinePicBean) {
        val fileTemp = File(item.picUrl)
        // When the file is missing, the row is not bound at all, including the edit overlay.
        if (fileTemp.exists()) {
            val requestOptions = class__2().catch__3().k(R.mipmap.glide_error_img)
                .enum__3(R.mipmap.glide_error_img) as class__2
            assert_.implements__2(context)
                .instanceof__2(item.picUrl)
                .assert__3(requestOptions)
                .J(holder.getView<ImageView>(R.id.ivFile))
            if (isEdit) {
                val imageEdit:ImageView = holder.getView(R.id.imageEdit)
                imageEdit.visibility = View.VISIBLE
                if (chooseDeletePicture.containsKey(holder.adapterPosition)){
                    //被选中
                    val isSelect = chooseDeletePicture[holder.adapterPosition]!!
                    if (isSelect){
                        assert_.implements__2(context).if__2(
                            context.resources.getDrawable(
                            R.mipmap.ic_pic_seleect
                        )).J(imageEdit)
                    }else{
                        assert_.implements__2(context).if__2(
                            context.resources.getDrawable(
                            R.mipmap.ic_pic_noseeect
                        )).J(imageEdit)
                    }
                }else{
                    assert_.implements__2(context).if__2(
                        context.resources.getDrawable(
                        R.mipmap.ic_pic_noseeect
                    )).J(imageEdit)
                }
            }else{
                // Outside edit mode the selection icon is hidden entirely rather than shown as
                // unselected.
                holder.getView<ImageView>(R.id.imageEdit).visibility = View.GONE
            }
        }

    }

    fun isEdit(isEdit: Boolean) {
        this.isEdit = isEdit
    }
}
