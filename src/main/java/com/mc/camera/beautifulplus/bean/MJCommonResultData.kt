/*
 * Result of a call: Success with nullable data, or Error with its exception.
 */
package com.mc.camera.beautifulplus.bean

sealed class MJCommonResultData<out T> {
    data class Success<out T>(val data: T?) : MJCommonResultData<T>()
    data class Error(val exception: Exception) : MJCommonResultData<Nothing>()
}
