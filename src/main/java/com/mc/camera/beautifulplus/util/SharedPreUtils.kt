package com.mc.camera.beautifulplus.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mc.camera.beautifulplus.app.MJMyApplication

/**
 * The app's "share_data" preferences: typed single values, and lists stored as Gson JSON.
 */
class SharedPreUtils private constructor() {
    @PublishedApi
    internal val sp: SharedPreferences
        get() = MJMyApplication.CONTEXT.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * The stored type follows value's type (String, Int, Boolean, Float or Long).
     */
    fun setParam(key: String, value: Any) {
        val editor = sp.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> throw IllegalArgumentException("Unsupported type: ${value.javaClass}")
        }
        editor.apply()
    }

    /**
     * Reads key as defaultValue's type, returning defaultValue when it is not stored.
     */
    fun getParam(key: String, defaultValue: Any): Any = when (defaultValue) {
        is String -> sp.getString(key, defaultValue)!!
        is Int -> sp.getInt(key, defaultValue)
        is Boolean -> sp.getBoolean(key, defaultValue)
        is Float -> sp.getFloat(key, defaultValue)
        is Long -> sp.getLong(key, defaultValue)
        else -> throw IllegalArgumentException("Unsupported type: ${defaultValue.javaClass}")
    }

    fun <T> setDataList(tag: String, list: List<T>) {
        sp.edit().putString(tag, Gson().toJson(list)).apply()
    }

    /**
     * The list saved under tag, or an empty list when none is saved.
     */
    inline fun <reified T> getDataList(tag: String): ArrayList<T> {
        val json = sp.getString(tag, null) ?: return ArrayList()
        return Gson().fromJson(json, object : TypeToken<ArrayList<T>>() {}.type)
    }

    fun clearAllData() {
        sp.edit().clear().apply()
    }

    companion object {
        private const val FILE_NAME = "share_data"
        private val instance = SharedPreUtils()

        fun getInstance(): SharedPreUtils = instance
    }
}
