package com.mc.camera.beautifulplus.ui.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * Text over an image: edit type 1 puts large text in the middle, 4 (watermark) smaller text at the
 * bottom right. Dragging moves the text.
 */
class MJEditView(context: Context, attrs: AttributeSet?) : MJImageBaseView(context, attrs) {

    private var editType = 1
    private var text: String? = null
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    // Text anchor (baseline) in image pixels.
    private var tx = 0f
    private var ty = 0f
    private var lastX = 0f
    private var lastY = 0f

    fun setEditType(type: Int) {
        editType = type
    }

    /** Loads the image and drops any text, which a reloaded result already holds. */
    fun setImgUris(uri: String) {
        load(uri)
        text = null
        val b = src ?: return
        if (editType == 4) {
            textPaint.textAlign = Paint.Align.RIGHT
            textPaint.textSize = b.width / 18f
            tx = b.width - textPaint.textSize
            ty = b.height - textPaint.textSize
        } else {
            textPaint.textAlign = Paint.Align.CENTER
            textPaint.textSize = b.width / 10f
            tx = b.width / 2f
            ty = b.height / 2f
        }
    }

    fun setText(content: String) {
        text = content
        invalidate()
    }

    fun clearAll() {
        text = null
        invalidate()
    }

    fun setTextColor(colour: String?) {
        textPaint.color = Color.parseColor(colour)
        invalidate()
    }

    override fun drawOver(canvas: Canvas, onScreen: Boolean) {
        text?.let { canvas.drawText(it, tx, ty, textPaint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (src == null || text == null) return false
        if (event.action == MotionEvent.ACTION_MOVE) {
            tx += (event.x - lastX) * k
            ty += (event.y - lastY) * k
            invalidate()
        }
        lastX = event.x
        lastY = event.y
        return true
    }

    /** The image with the text drawn at image resolution; needs the image loaded. */
    fun getCropBitmap(): Bitmap = render()!!
}
