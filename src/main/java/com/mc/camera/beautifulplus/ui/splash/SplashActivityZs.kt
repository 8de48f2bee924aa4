/*
 * A splash screen that only moves on to MainActivity after consent. initV first stores the
 * agreement URLs. If consent is already stored, it schedules the move. Otherwise it shows
 * AgreementDialog: agreeing stores consent, starts analytics and schedules the move, and declining
 * finishes the activity.
 */
package com.mc.camera.beautifulplus.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent

import app.agreement.AgreementStore

import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.app.MJMyApplication
import com.mc.camera.beautifulplus.ui.MainActivity
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.util.MmkvUtil

class SplashActivityZs : BaseActivity() {

    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun setLayoutId(): Int {
        return R.layout.activity_splash_nm
    }

    override fun initV(savedInstanceState: Bundle?) {
        // Runs before the dialog can appear, so the keys that AgreementDialog.Helper opens already
        // hold URLs.
        getAgreementList()
        if (AgreementStore.getAgreementStatus()){
            next()
        }else{
            AgreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    AgreementStore.setAgreementStatus(true)
                    (MJMyApplication.CONTEXT as MJMyApplication).initAnalytics()
                    next()
                }

                override fun onDelay() {
                    finish()
                }
            })
        }
    }

    fun next(){
        // Both paths wait 3000 ms on the main-thread handler before leaving.
        handler.postDelayed(mGoMainTask, 3000)
    }

    /**
     * Initialized at construction, so it already exists when initV calls next().
     */
    private val mGoMainTask = Runnable {
        val intent = Intent(this@SplashActivityZs, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    override fun initD() {

    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending mGoMainTask, so MainActivity is not launched after the splash is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back never leaves the splash; other keys get the default handling.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            // 禁用返回键
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    //模拟获取协议
    private fun getAgreementList() {
        MmkvUtil.set("privacy_agreement","https://h5.agreements.example/protocol-config/app/e5c01acd56224bf3b86d18fe492591ca.html")
        MmkvUtil.set("user_agreement","https://h5.agreements.example/protocol-config/app/e6ff959694d549cdb87c9477f891c193.html")
        MmkvUtil.set("sdk_list_agreement","https://h5.agreements.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html")
        MmkvUtil.set("detailed_list_agreement","https://h5.agreements.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html")
    }

}
