/*
 * Keeps a transparent ARGB_8888 bitmap the size of the loaded image and draws touch strokes into
 * it with one pen. setImgUris replaces that layer whenever an image loads, drawOver places it over
 * the image, and getCropBitmap returns render(). The eraser switches the pen to CLEAR, which turns
 * layer pixels transparent again.
 */
package com.mc.camera.beautifulplus.ui.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * Free drawing over an image. Strokes go to their own layer at image resolution, so the eraser
 * removes strokes and never the image.
 */
class MJDrawPaintView(context: Context, attrs: AttributeSet?) : MJImageBaseView(context, attrs) {

    private var layer: Bitmap? = null
    private val pen = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    /** Stroke width in view pixels. */
    private var strokeWidth = 10f
    private var lastX = 0f
    private var lastY = 0f

    fun setImgUris(uri: String) {
        load(uri)
        layer?.recycle()
        // With no image the layer is null, and touches are then ignored.
        layer = src?.let { Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888) }
    }

    fun setStrokeWidth(width: Int) {
        strokeWidth = width.toFloat()
    }

    fun setTextColor(colour: String?) {
        // Color.parseColor throws for a string it can't parse.
        pen.color = Color.parseColor(colour)
    }

    fun setEraser() {
        pen.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    fun setUnEraser() {
        pen.xfermode = null
    }

    override fun drawOver(canvas: Canvas, onScreen: Boolean) {
        layer?.let { canvas.drawBitmap(it, 0f, 0f, paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val l = layer ?: return false
        // Touch points in image pixels.
        val x = (event.x - dst.left) * k
        val y = (event.y - dst.top) * k
        // DOWN moves the start point to the touch, so the first segment has zero length and draws
        // a round-capped dot.
        if (event.action == MotionEvent.ACTION_DOWN) {
            lastX = x
            lastY = y
        }
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            // Set again on every event, so a width change applies from the next segment on.
            pen.strokeWidth = strokeWidth * k
            Canvas(l).drawLine(lastX, lastY, x, y, pen)
            lastX = x
            lastY = y
            invalidate()
        }
        return true
    }

    fun getCropBitmap(): Bitmap? = render()

    override fun recycle() {
        layer?.recycle()
        // Cleared, so later touches are ignored until an image loads again.
        layer = null
        super.recycle()
    }
}
