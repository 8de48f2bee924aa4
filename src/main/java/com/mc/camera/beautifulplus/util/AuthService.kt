package com.mc.camera.beautifulplus.util

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mc.camera.beautifulplus.api.OTHER_URL
import com.mc.camera.beautifulplus.api.getHost
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Gets the image-process API's access token. Blocking: call it off the main thread.
 */
object AuthService {
    private const val API_KEY = "YOUR_API_KEY"
    private const val SECRET_KEY = "YOUR_SECRET_KEY"

    /**
     * Requests a token with the client credentials from the token endpoint on the image API host
     * and stores it in MMKV under "access_token". Returns the token, or null when the request
     * fails or the answer has none (nothing is stored then).
     */
    fun getAuth(): String? = try {
        val url = (getHost(OTHER_URL) + "oauth/2.0/token").toHttpUrl().newBuilder()
            .addQueryParameter("grant_type", "client_credentials")
            .addQueryParameter("client_id", API_KEY)
            .addQueryParameter("client_secret", SECRET_KEY)
            .build()
        val request = Request.Builder().url(url).post(ByteArray(0).toRequestBody()).build()
        val body = OkHttpClient().newCall(request).execute().use { it.body!!.string() }
        val token = Gson().fromJson(body, JsonObject::class.java).get("access_token")?.asString
        token?.also { MmkvUtil.set("access_token", it) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
