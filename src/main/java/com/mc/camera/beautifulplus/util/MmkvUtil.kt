package com.mc.camera.beautifulplus.util

import com.tencent.mmkv.MMKV

/**
 * Reads and writes the default MMKV store. A missing key reads as "", 0, false or 0L.
 */
object MmkvUtil {
    private val kv: MMKV get() = MMKV.defaultMMKV()!!

    fun set(key: String, value: String) {
        kv.encode(key, value)
    }

    fun set(key: String, value: Int) {
        kv.encode(key, value)
    }

    fun set(key: String, value: Boolean) {
        kv.encode(key, value)
    }

    fun set(key: String, value: Long) {
        kv.encode(key, value)
    }

    fun getString(key: String): String = kv.decodeString(key) ?: ""

    fun getInt(key: String): Int = kv.decodeInt(key)

    fun getBoolean(key: String): Boolean = kv.decodeBool(key)

    fun getLong(key: String): Long = kv.decodeLong(key)
}
