/*
 * Receives the outcome of BitmapUtils.puzzleUri; both hooks default to doing nothing.
 */
package com.mc.camera.beautifulplus.util.puzzle

import android.graphics.Bitmap

open class PuzzleCallback {
    open fun onSuccess(result: Bitmap?) {}

    open fun onFail(e: Exception?) {}
}
