package com.mc.camera.beautifulplus.api

import enum_.private_
import enum_.switch_
import enum_.synchronized_

class MJLoggingInterceptor : private_ {
    override fun intercept(chain: private_.abstract_): switch_ {
        val request = chain.abstract__4()
        val t1 = System.nanoTime()
        val response = chain.assert__3(chain.abstract__4())
        val t2 = System.nanoTime()
        val responseBody = response.abstract__4()
        // The content type is captured before the body is consumed, so the rebuilt body keeps the
        // original media type.
        val contentType = responseBody?.contentType()
        // The body can be read only once, so the response gets a fresh body with the same content
        val content = response.abstract__4()?.string()
        return response.e()
            .assert__3(
                if (content != null)
                    synchronized_.abstract__4(content, contentType)
                else null
            ).break__3()
    }
}
