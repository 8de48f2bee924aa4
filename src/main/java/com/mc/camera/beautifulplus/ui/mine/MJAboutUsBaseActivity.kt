/*
 * Shows an about screen with a back button, the app's label and its version name. initD loads
 * nothing.
 */
package com.mc.camera.beautifulplus.ui.mine

import android.os.Bundle
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.util.AppUtils
import com.mc.camera.beautifulplus.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_mjabout_us.*

class MJAboutUsBaseActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_mjabout_us

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_about_top)
        StatusBarUtil.darkMode(this)
        iv_back.setOnClickListener { finish() }
        tv_app_name.text = applicationInfo.loadLabel(packageManager)
        // AppUtils returns an empty string when there is no version name, so then only "V " shows.
        tv_version.text = "V " + AppUtils.getAppVersionName()
    }

    override fun initD() {
    }
}
