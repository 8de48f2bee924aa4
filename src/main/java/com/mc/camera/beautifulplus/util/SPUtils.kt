/*
 * Reads and writes boolean flags in one named private SharedPreferences file. The file is looked
 * up again through the application context on each access, and getInstance makes a new wrapper on
 * every call.
 */
package com.mc.camera.beautifulplus.util

import android.content.Context
import android.content.SharedPreferences
import com.mc.camera.beautifulplus.app.MJMyApplication

/**
 * One named SharedPreferences file.
 */
class SPUtils private constructor(private val name: String) {
    private val sp: SharedPreferences
        get() = MJMyApplication.CONTEXT.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sp.getBoolean(key, defaultValue)

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    companion object {
        fun getInstance(name: String): SPUtils = SPUtils(name)
    }
}
