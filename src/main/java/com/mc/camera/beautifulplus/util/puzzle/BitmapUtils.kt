package com.mc.camera.beautifulplus.util.puzzle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri

object BitmapUtils {

    /**
     * Stitches the images of uris top to bottom into one bitmap, each scaled to the narrowest
     * image's width, and hands it to callback.onSuccess. A missing or undecodable image, or an
     * empty list, goes to callback.onFail instead. Runs on the calling thread.
     */
    fun puzzleUri(context: Context, uris: List<Uri>, callback: PuzzleCallback) {
        val sources = ArrayList<Bitmap>()
        val result = try {
            for (uri in uris) {
                val bitmap = context.contentResolver.openInputStream(uri)
                    ?.use { BitmapFactory.decodeStream(it) }
                    ?: throw IllegalArgumentException("cannot decode $uri")
                sources.add(bitmap)
            }
            if (sources.isEmpty()) throw IllegalArgumentException("no images to stitch")
            val width = sources.minOf { it.width }
            val heights = sources.map { Math.round(it.height.toFloat() * width / it.width) }
            val stitched = Bitmap.createBitmap(width, heights.sum(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(stitched)
            var top = 0
            sources.forEachIndexed { i, bitmap ->
                canvas.drawBitmap(bitmap, null, Rect(0, top, width, top + heights[i]), null)
                top += heights[i]
            }
            stitched
        } catch (e: Exception) {
            callback.onFail(e)
            return
        } finally {
            sources.forEach { it.recycle() }
        }
        callback.onSuccess(result)
    }
}
