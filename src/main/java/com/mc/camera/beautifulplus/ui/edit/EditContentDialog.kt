/*
 * Dialog that collects a line of text and passes it, trimmed, to a listener when confirm is
 * pressed.
 */
package com.mc.camera.beautifulplus.ui.edit

import android.content.Context
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.dia.MJBaseDialog
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.ToastUtils
import kotlinx.android.synthetic.main.mj_dialog_edit_content_layout.*

class EditContentDialog(context: Context) : MJBaseDialog(context)  {

   // Set through setConfirmListen; while it is null the confirm button does nothing, not even the
   // empty-input check.
   var onClickListen:OnClickListen? = null

    override fun init() {
        tv_cancle.setOnClickListener {
            dismiss()
        }

        RxUtils.doubleClick(tv_confirm,object :RxUtils.OnEvent{
            override fun onEventClick() {
                onClickListen?.let {
                    // Input of only spaces is empty after trim, so "   " shows the prompt and
                    // keeps the dialog open.
                    if (tv_content.text.toString().trim().isNullOrEmpty()){
                        ToastUtils.showShort("请输入水印内容！")
                    }else{
                        // The dialog closes before the listener runs, and the field is cleared
                        // afterwards so reopening starts blank.
                        dismiss()
                        it.onClickConfirm(tv_content.text.toString().trim())
                        tv_content.setText("")
                    }
                }
            }
        })

    }
    override fun getContentViewId(): Int = R.layout.mj_dialog_edit_content_layout

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
    interface OnClickListen {
        fun onClickConfirm(data: String)
    }

    public fun setConfirmListen(listen: OnClickListen){
        onClickListen = listen
    }
}
