/*
 * Runs the screen setup in order: content view, then initV(), then initD(). It also keeps one
 * lazily created MJDiaFragment for progress display.
 */
package com.mc.camera.beautifulplus.ui.base

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.mc.camera.beautifulplus.ui.home.MJDiaFragment

abstract class BaseActivity : AppCompatActivity() {

    private var progressDialog: MJDiaFragment? = null

    abstract fun setLayoutId(): Int

    abstract fun initV(savedInstanceState: Bundle?)

    abstract fun initD()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initV(), so views can be looked up there.
        setContentView(setLayoutId())
        initV(savedInstanceState)
        initD()
    }

    fun showProgressDialog(@StringRes id: Int) {
        if (progressDialog == null) {
            // Created once and reused for every later call.
            progressDialog = MJDiaFragment.newInstance()
        }
        progressDialog!!.show(supportFragmentManager, id)
    }

    // Does nothing until a dialog has been shown once.
    fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }
}
