/*
 * Lets the user send feedback text and an optional contact through FeedbackViewModel. Submit
 * checks the text and calls getFeedback. startObserve reacts to feedbackResult with a toast and
 * closes the screen.
 */
package com.mc.camera.beautifulplus.ui.mine

import android.os.Bundle
import androidx.lifecycle.Observer
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.bean.MJFeedback
import com.mc.camera.beautifulplus.model.FeedbackViewModel
import com.mc.camera.beautifulplus.ui.base.MJBaseVMActivity
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.StatusBarUtil
import com.mc.camera.beautifulplus.util.ToastUtils
import kotlinx.android.synthetic.main.activity_mjfeedback_vm.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MJFeedbackBaseVMActivity : MJBaseVMActivity<FeedbackViewModel>() {

    override fun setLayoutId(): Int = R.layout.activity_mjfeedback_vm

    /**
     * Koin supplies the view model with no qualifier and no parameters.
     */
    override fun initVM(): FeedbackViewModel = getViewModel(FeedbackViewModel::class, null, null)

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_feedback_top)
        StatusBarUtil.darkMode(this)
        iv_back.setOnClickListener { finish() }
        RxUtils.doubleClick(tv_submit, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val content = et_content.text.toString().trim()
                // Trimmed empty content shows a toast and sends nothing. The contact field may be
                // empty.
                if (content.isEmpty()) {
                    ToastUtils.showShort("请输入反馈内容")
                    return
                }
                mViewModel.getFeedback(MJFeedback(content, et_contact.text.toString().trim()))
            }
        })
    }

    override fun initD() {
    }

    // feedbackResult changes only on success.
    override fun startObserve() {
        // Bound to this activity's lifecycle, so any value it delivers finishes the activity.
        mViewModel.feedbackResult.observe(this, Observer {
            ToastUtils.showShort("提交成功，感谢您的反馈")
            finish()
        })
    }
}
