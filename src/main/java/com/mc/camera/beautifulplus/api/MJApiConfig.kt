/*
 * Maps host-type constants to Retrofit base URLs; both URLs can be overridden through JVM system
 * properties, otherwise the given defaults apply.
 */
package com.mc.camera.beautifulplus.api

const val IS_DEBUG = false
const val debugUrl = "http://app-api.example/"
val newUrl: String = System.getProperty("api.newUrl", "http://app-api.example/")
const val NEW_URL = 2
val bd_api: String = System.getProperty("api.bdUrl", "https://aip.baidubce.com/")
const val OTHER_URL = 3
fun getHost(property: Int): String {
    // Left uninitialized for unknown host types, so reading it throws
    lateinit var host: String
    when (property) {
        NEW_URL -> host = newUrl
        OTHER_URL -> host = bd_api
    }
    return host
}
