package com.mc.camera.beautifulplus.util

import android.os.Handler
import android.os.Looper

/**
 * Runs a block on a background thread and delivers its outcome on the main thread: onSuccess or
 * onFailure, then onCompleted. Callbacks are set right after runAsync on the main thread; the
 * outcome is posted to the main looper, so it always arrives after they are set.
 */
class Future<T> private constructor() {
    private var success: ((T) -> Unit)? = null
    private var failure: ((Throwable) -> Unit)? = null
    private var completed: (() -> Unit)? = null

    fun onSuccess(block: (T) -> Unit): Future<T> = apply { success = block }

    fun onFailure(block: (Throwable) -> Unit): Future<T> = apply { failure = block }

    fun onCompleted(block: () -> Unit): Future<T> = apply { completed = block }

    private fun deliver(result: Result<T>) {
        result.onSuccess { success?.invoke(it) }.onFailure { failure?.invoke(it) }
        completed?.invoke()
    }

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())

        fun <T> runAsync(block: () -> T): Future<T> {
            val future = Future<T>()
            Thread {
                val result = runCatching(block)
                mainHandler.post { future.deliver(result) }
            }.start()
            return future
        }
    }
}
