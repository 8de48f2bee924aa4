/*
 * Builds Retrofit services over an OkHttp client that adds common header parameters and logs
 * traffic. The service property lazily creates an MJApiService for the constructor's host type.
 * getService can build any interface for any host type. Each getService call builds a fresh client
 * and Retrofit instance.
 */
package com.mc.camera.beautifulplus.api

import android.annotation.SuppressLint
import com.mc.camera.beautifulplus.util.AppUtils
import com.mc.camera.beautifulplus.util.DeviceUtils
import com.mc.camera.beautifulplus.util.MmkvUtil
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Locale
import java.util.concurrent.TimeUnit

class MJRetrofitClient(hostType: Int) {
    companion object {
        const val TIME_OUT = 20
    }
     private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
         loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        // Interceptors run in the order added, so both loggers see the request after
        // MJCommonInterceptor has handled it; the parameter map is built here, once per client.
        builder.addInterceptor(MJCommonInterceptor(getCommonHeadParams()))
        builder.addInterceptor(loggingInterceptor)
         builder.addInterceptor(mLoggingInterceptor)
         builder.connectTimeout(10,TimeUnit.SECONDS)
        builder.readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        builder.writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        return builder.build()
    }

    fun getCommonHeadParams(): Map<String, Any> {
        val headParams: MutableMap<String, Any> = HashMap()
        headParams["brand"] = DeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        headParams["reqtime"] = System.currentTimeMillis()
        headParams["reqAppSource"] = "mjxj"
        // Removes the dots from the version name, so 1.2.3 becomes 123; any non-digit left in the
        // name makes toInt throw.
        headParams["appver"] = AppUtils.getAppVersionName().replace(".", "").toInt()
        headParams["reqimei"] = ""
        headParams["channel"] = MmkvUtil.getString("dst_chl") ?: ""
        return headParams
    }

    @SuppressLint("BinaryOperationInTimber")
    private val mLoggingInterceptor: Interceptor = MJLoggingInterceptor()

    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        val builder = Retrofit.Builder()
        builder.client(getClient())
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.baseUrl(getHost(hostType))
        return builder.build().create(serviceClass)
    }

    /**
     * Lazy, so getClient first runs after mLoggingInterceptor, declared above, has been
     * initialized.
     */
    val service: MJApiService by lazy { getService(MJApiService::class.java, hostType) }

}
