package com.mc.camera.beautifulplus.ui.base

import android.os.Bundle
import com.mc.camera.beautifulplus.model.base.BaseViewModel

abstract class MJBaseVMActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    // The view model is ready before initV/initD run, and observers are attached after them.
    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        super.onCreate(savedInstanceState)
        startObserve()
    }
}
