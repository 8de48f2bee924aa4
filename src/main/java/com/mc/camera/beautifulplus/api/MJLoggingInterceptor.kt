package com.mc.camera.beautifulplus.api

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class MJLoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val responseBody = response.body
        // The content type is captured before the body is consumed, so the rebuilt body keeps the
        // original media type.
        val contentType = responseBody?.contentType()
        // The body can be read only once, so the response gets a fresh body with the same content
        val content = response.body?.string()
        return response.newBuilder()
            .body(
                if (content != null)
                    content.toResponseBody(contentType)
                else null
            ).build()
    }
}
