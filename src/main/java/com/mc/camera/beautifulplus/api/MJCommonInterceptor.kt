package com.mc.camera.beautifulplus.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds every entry of headParams (app version, channel, brand, ...) as a header to each request.
 */
class MJCommonInterceptor(private val headParams: Map<String, Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        headParams.forEach { (name, value) -> builder.header(name, value.toString()) }
        return chain.proceed(builder.build())
    }
}
