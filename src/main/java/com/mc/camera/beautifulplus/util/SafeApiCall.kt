package com.mc.camera.beautifulplus.util

import com.mc.camera.beautifulplus.bean.MJCommonResultData

/**
 * Runs call and turns any exception it throws into MJCommonResultData.Error.
 */
suspend fun <T> safeApiCall(call: suspend () -> MJCommonResultData<T>): MJCommonResultData<T> =
    try {
        call()
    } catch (e: Exception) {
        MJCommonResultData.Error(e)
    }
