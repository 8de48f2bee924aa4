package com.mc.camera.beautifulplus.dia

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.mc.camera.beautifulplus.R
import kotlinx.android.synthetic.main.mj_dialog_tip.*

/**
 * Announces a newer version. Updating opens downloadUrl in the browser. A required update cannot be
 * closed: it has no cancel button, ignores back and stays open after the browser is opened.
 */
class MJNewVersionDialog(
    activity: Activity,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : MJBaseDialog(activity) {

    override fun getContentViewId() = R.layout.mj_dialog_tip

    override fun init() {
        setCancelable(!mustUpdate)
        tv_title.text = "发现新版本 V$versionId"
        tv_message.text = versionBody
        tv_cancel.text = "以后再说"
        tv_cancel.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        tv_sure.text = "立即更新"
        tv_cancel.setOnClickListener { dismiss() }
        tv_sure.setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            if (!mustUpdate) dismiss()
        }
    }

    override fun setWidthScale() = 0.8f
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null
}
