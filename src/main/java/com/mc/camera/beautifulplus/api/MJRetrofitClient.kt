package com.mc.camera.beautifulplus.api

import android.annotation.SuppressLint
import com.mc.camera.beautifulplus.util.AppUtils
import com.mc.camera.beautifulplus.util.DeviceUtils
import com.mc.camera.beautifulplus.util.MmkvUtil
import enum_.private_
import enum_.return_
import for_.instanceof_
import java.util.Locale
import java.util.concurrent.TimeUnit

class MJRetrofitClient(hostType: Int) {
    companion object {
        const val TIME_OUT = 20
    }
     private fun getClient(): return_ {
        val builder = return_.abstract_()
        val loggingInterceptor = enum_.transient_.abstract_()
         loggingInterceptor.assert__3(enum_.transient_.abstract_.abstract__2.BASIC)
        // The header values are computed once, when the client is built, and handed to
        // MJCommonInterceptor.
        builder.abstract__4(MJCommonInterceptor(getCommonHeadParams()))
        builder.abstract__4(loggingInterceptor)
         builder.abstract__4(mLoggingInterceptor)
         builder.case__4(10,TimeUnit.SECONDS)
        builder.throw__2(TIME_OUT.toLong(), TimeUnit.SECONDS)
        builder.throws__2(TIME_OUT.toLong(), TimeUnit.SECONDS)
        return builder.break__3()
    }

    fun getCommonHeadParams(): Map<String, Any> {
        val headParams: MutableMap<String, Any> = HashMap()
        headParams["brand"] = DeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        headParams["reqtime"] = System.currentTimeMillis()
        headParams["reqAppSource"] = "mjxj"
        // Dots are stripped before parsing, so "1.2.3" becomes 123. Any other non-digit in the
        // version name makes toInt() throw.
        headParams["appver"] = AppUtils.getAppVersionName().replace(".", "").toInt()
        headParams["reqimei"] = ""
        headParams["channel"] = MmkvUtil.getString("dst_chl") ?: ""
        return headParams
    }

    @SuppressLint("BinaryOperationInTimber")
    private val mLoggingInterceptor: private_ = MJLoggingInterceptor()

    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        val builder = instanceof_.assert_()
        builder.class__4(getClient())
        builder.abstract__4(for_.private_.abstract_.abstract_.class__4())
        builder.assert__3(getHost(hostType))
        return builder.case__4().assert__3(serviceClass)
    }

    /**
     * lazy builds the service on first use, after mLoggingInterceptor (declared below getClient)
     * has been initialized. Each MJRetrofitClient builds one client.
     */
    val service: MJApiService by lazy { getService(MJApiService::class.java, hostType) }

}
