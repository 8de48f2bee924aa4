package com.mc.camera.beautifulplus.dia

import android.animation.AnimatorSet
import android.app.Activity
import android.view.View
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.util.MmkvUtil
import kotlinx.android.synthetic.main.mj_dialog_special_effect.*

/**
 * Offers a locked home function (type 1 to 4). Unlocking stores today's time under
 * "home_func_unlock_<type>", which unlocks the function for the rest of the day, then calls sure();
 * the one free trial calls tryIt(). Each button shows only when its flag is true.
 */
class MJUseSpecialEffectDialog(
    activity: Activity,
    private val type: Int,
    private val showUnlock: Boolean,
    private val showTry: Boolean
) : MJBaseDialog(activity) {

    private var listener: OnSelectQuitListener? = null

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }

    override fun getContentViewId() = R.layout.mj_dialog_special_effect

    override fun init() {
        val name = when (type) {
            1 -> "人物漫画"
            2 -> "黑白上色"
            3 -> "风格转换"
            else -> "图像增强"
        }
        tv_title.text = name
        tv_message.text = "解锁后今天可不限次数使用「$name」"
        tv_unlock.visibility = if (showUnlock) View.VISIBLE else View.GONE
        tv_try.visibility = if (showTry) View.VISIBLE else View.GONE
        tv_unlock.setOnClickListener {
            MmkvUtil.set("home_func_unlock_$type", System.currentTimeMillis())
            dismiss()
            listener?.sure()
        }
        tv_try.setOnClickListener {
            dismiss()
            listener?.tryIt()
        }
        tv_cancel.setOnClickListener { dismiss() }
    }

    override fun setWidthScale() = 0.8f
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null

    interface OnSelectQuitListener {
        fun sure()
        fun tryIt()
    }
}
