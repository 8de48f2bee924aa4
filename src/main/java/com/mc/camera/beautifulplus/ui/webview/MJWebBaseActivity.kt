package com.mc.camera.beautifulplus.ui.webview

import android.os.Bundle
import android.webkit.WebViewClient
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.util.MmkvUtil
import com.mc.camera.beautifulplus.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_mjweb.*

/**
 * Shows extra "title" and loads the URL stored in MMKV under extra "key".
 */
class MJWebBaseActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_mjweb

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_web_top)
        StatusBarUtil.darkMode(this)
        iv_back.setOnClickListener { finish() }
        tv_title.text = intent.getStringExtra("title")
        // Links open inside this page instead of an outside browser.
        web_view.webViewClient = WebViewClient()
    }

    override fun initD() {
        web_view.loadUrl(MmkvUtil.getString(intent.getStringExtra("key")!!))
    }
}
