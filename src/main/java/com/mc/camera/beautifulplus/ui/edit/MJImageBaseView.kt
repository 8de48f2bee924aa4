package com.mc.camera.beautifulplus.ui.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.View

/**
 * Shows an image (file path or uri) fitted and centred in the view; subclasses draw over it in
 * image pixels, so the same drawing gives the on-screen preview and the full-size result.
 */
abstract class MJImageBaseView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    protected var src: Bitmap? = null
    /** Where the image sits in the view. */
    protected val dst = RectF()
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /** Image pixels per view pixel. */
    protected val k: Float get() = src!!.width / dst.width()

    protected open fun load(uri: String) {
        src?.recycle()
        src = if (uri.contains("://")) context.contentResolver.openInputStream(Uri.parse(uri))
            ?.use { BitmapFactory.decodeStream(it) } else BitmapFactory.decodeFile(uri)
        fit()
        invalidate()
    }

    private fun fit() {
        val b = src ?: return
        val s = minOf(width.toFloat() / b.width, height.toFloat() / b.height)
        val l = (width - b.width * s) / 2
        val t = (height - b.height * s) / 2
        dst.set(l, t, l + b.width * s, t + b.height * s)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = fit()

    /** Draws the edits in image pixels; [onScreen] is false when rendering the result. */
    protected abstract fun drawOver(canvas: Canvas, onScreen: Boolean)

    override fun onDraw(canvas: Canvas) {
        val s = src ?: return
        canvas.drawBitmap(s, null, dst, paint)
        canvas.save()
        canvas.clipRect(dst)
        canvas.translate(dst.left, dst.top)
        canvas.scale(1 / k, 1 / k)
        drawOver(canvas, true)
        canvas.restore()
    }

    /** A new bitmap at image resolution with the edits drawn in, or null without an image. */
    protected fun render(): Bitmap? =
        src?.copy(Bitmap.Config.ARGB_8888, true)?.also { drawOver(Canvas(it), false) }

    open fun recycle() {
        src?.recycle()
        src = null
        invalidate()
    }
}
