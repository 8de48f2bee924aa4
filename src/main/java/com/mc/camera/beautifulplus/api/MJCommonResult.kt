/*
 * Response envelope whose apiData returns data on code 200 and throws MJException for any other
 * code.
 */
package com.mc.camera.beautifulplus.api

data class MJCommonResult<T>(val code: Int, val message: String, var data: T?) {
    @Suppress("UNCHECKED_CAST")
    fun apiData(): T {
        if (code != 200) {
            throw MJException(code, message)
        }
        return data as T
    }
}
