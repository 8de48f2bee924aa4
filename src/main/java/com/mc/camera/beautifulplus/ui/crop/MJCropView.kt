/*
 * Draws crop guides over an image loaded by MJImageBaseView and keeps a crop frame in image-pixel
 * coordinates. Setting imgUris loads the bitmap and centres a square frame on it. In cropType 1,
 * drags move the frame, clamped to the image, and cropBitmap cuts out that region. In cropType 9
 * the frame is unused: drawOver draws two lines each way, and crop9Bitmap cuts nine tiles.
 */
package com.mc.camera.beautifulplus.ui.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import com.mc.camera.beautifulplus.ui.edit.MJImageBaseView

/**
 * Crop preview. cropType 1: a square frame that dragging moves inside the image; cropType 9: the
 * whole image split into a 3×3 grid.
 */
class MJCropView(context: Context, attrs: AttributeSet?) : MJImageBaseView(context, attrs) {

    var cropType = 1
        set(value) {
            field = value
            invalidate()
        }

    var imgUris = ""
        set(value) {
            field = value
            load(value)
            // If no bitmap loads, the previous frame is kept.
            val b = src ?: return
            // The side is 80% of the shorter edge: for 1000×800, side = 640 and the frame is (180,
            // 80, 820, 720).
            val side = minOf(b.width, b.height) * 0.8f
            frame.set((b.width - side) / 2, (b.height - side) / 2, (b.width + side) / 2, (b.height + side) / 2)
        }

    /** The crop frame in image pixels. */
    private val frame = RectF()
    private val shade = Paint().apply { color = 0x88000000.toInt() }
    private val line = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
    }
    private var lastX = 0f
    private var lastY = 0f

    /** The framed part of the image, in image pixels. */
    val cropBitmap: Bitmap?
        get() = src?.let {
            // The values are truncated to whole pixels, and the drag clamp keeps the region inside
            // the bitmap.
            Bitmap.createBitmap(it, frame.left.toInt(), frame.top.toInt(), frame.width().toInt(), frame.height().toInt())
        }

    /** The whole image cut into 3×3 equal tiles, row by row; empty without an image. */
    val crop9Bitmap: List<Bitmap>
        get() {
            val b = src ?: return emptyList()
            // Integer division drops the remainder: a width of 1000 gives tiles 333 wide, so the
            // last pixel column is left out.
            val w = b.width / 3
            val h = b.height / 3
            // Index 4 maps to column 1, row 1, the centre tile.
            return (0 until 9).map { Bitmap.createBitmap(b, it % 3 * w, it / 3 * h, w, h) }
        }

    override fun drawOver(canvas: Canvas, onScreen: Boolean) {
        val b = src ?: return
        val w = b.width.toFloat()
        val h = b.height.toFloat()
        // Scaled by k, like the drag deltas, so the stroke width is set in image pixels.
        line.strokeWidth = 2 * resources.displayMetrics.density * k
        if (cropType == 9) {
            for (i in 1..2) {
                canvas.drawLine(w * i / 3, 0f, w * i / 3, h, line)
                canvas.drawLine(0f, h * i / 3, w, h * i / 3, line)
            }
            return
        }
        // The top and bottom bands span the full width, and the side bands only the frame's
        // height, so no area is darkened twice.
        canvas.drawRect(0f, 0f, w, frame.top, shade)
        canvas.drawRect(0f, frame.bottom, w, h, shade)
        canvas.drawRect(0f, frame.top, frame.left, frame.bottom, shade)
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, shade)
        canvas.drawRect(frame, line)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val b = src ?: return false
        // The grid mode has nothing to drag, so touches are not consumed.
        if (cropType != 1) return false
        if (event.action == MotionEvent.ACTION_MOVE) {
            // The clamp keeps the frame inside the image: with left = 10, a delta of -25 becomes
            // -10.
            val dx = ((event.x - lastX) * k).coerceIn(-frame.left, b.width - frame.right)
            val dy = ((event.y - lastY) * k).coerceIn(-frame.top, b.height - frame.bottom)
            frame.offset(dx, dy)
            invalidate()
        }
        // Updated on every event, including DOWN, so the first MOVE measures from the touch-down
        // point.
        lastX = event.x
        lastY = event.y
        return true
    }
}
