/*
 * Renders each sticker from a drawable into a bitmap and keeps its rect, integer centre and
 * rotation in view pixels. Touch handling keeps one sticker selected, and a move or handle drag on
 * it rewrites that geometry and recomputes its cached handle rects. The base class draws the image
 * and calls drawOver, which maps back to view pixels, so the same sticker data gives both the
 * preview and getCropBitmap. The selection frame and handles are drawn only in onDraw. ACTION_DOWN
 * stores the mode and start values that later ACTION_MOVE events read.
 */
package com.mc.camera.beautifulplus.ui.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * Stickers over an image (at most 10). Touching a sticker selects it and brings it to the top;
 * dragging moves it, the bottom-right handle scales and rotates it, the top-left handle deletes it.
 * Sticker geometry is kept in view pixels.
 */
class MJStickerView(context: Context, attrs: AttributeSet?) : MJImageBaseView(context, attrs) {

    /**
     * List order is draw order. The last sticker is on top, and every lastOrNull lookup picks the
     * topmost match.
     */
    private val stickers = ArrayList<StickerBean>()
    /**
     * Handle radius of 12dp in pixels. It is both the half-side of a handle's touch rect and the
     * radius of its drawn circle.
     */
    private val handle = 12 * resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 0 means move events change nothing. It is reset on every down, up and cancel.
     */
    private var mode = 0 // 1 move, 2 scale/rotate
    /**
     * Position of the previous touch event, stored after every event, so a move's delta is
     * measured from the event before it.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Snapshot taken when the rotate handle is pressed. Each move recomputes scale and angle from
     * it instead of compounding on the last move.
     */
    private var startDist = 0f
    private var startAngle = 0f
    private var startDegrees = 0
    private val startRect = RectF()

    fun setImgUris(uri: String) = load(uri)

    /** Adds a sticker from a drawable/mipmap id in the middle of the image; false past 10. */
    fun addResourceId(resId: Int): Boolean {
        if (stickers.size >= 10) return false
        val d = ContextCompat.getDrawable(context, resId) ?: return false
        // Drawables without an intrinsic size report a non-positive value, so a 200 px side is
        // used instead.
        val w = if (d.intrinsicWidth > 0) d.intrinsicWidth else 200
        val h = if (d.intrinsicHeight > 0) d.intrinsicHeight else 200
        val bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        d.setBounds(0, 0, w, h)
        d.draw(Canvas(bm))
        // Before an image is loaded and fitted, dst is empty, so the sticker is placed in the
        // whole view.
        val area = if (dst.isEmpty) RectF(0f, 0f, width.toFloat(), height.toFloat()) else dst
        // Sizes the sticker to a third of the area's width, keeping its aspect. Example: area 900
        // wide and drawable 100x50 give s = 3 and a 300x150 rect.
        val s = area.width() / 3 / w
        // Only the new sticker ends up selected.
        stickers.forEach { it.select = false }
        stickers.add(StickerBean().apply {
            bitmap = bm
            this.resId = resId
            centerX = area.centerX().toInt()
            centerY = area.centerY().toInt()
            rectF = RectF(centerX - w * s / 2, centerY - h * s / 2, centerX + w * s / 2, centerY + h * s / 2)
            select = true
            // Runs after rect and centre are set, because the handles are derived from them.
            updateHandles(this)
        })
        invalidate()
        return true
    }

    /** Point of the sticker's rect corner (x, y) after its rotation. */
    private fun corner(b: StickerBean, x: Float, y: Float): Pair<Float, Float> {
        // Rotates the point about the sticker centre. With y pointing down, positive degrees turn
        // clockwise, as Canvas.rotate does. Example: 90 degrees moves a point 10 px right of
        // centre to 10 px below it.
        val r = Math.toRadians(b.degrees.toDouble())
        val dx = x - b.centerX
        val dy = y - b.centerY
        return Pair((b.centerX + dx * cos(r) - dy * sin(r)).toFloat(), (b.centerY + dx * sin(r) + dy * cos(r)).toFloat())
    }

    private fun handleRect(p: Pair<Float, Float>) =
        Rect((p.first - handle).toInt(), (p.second - handle).toInt(), (p.first + handle).toInt(), (p.second + handle).toInt())

    /**
     * Must run after any change to rect, centre or degrees, since drawing and touch tests read
     * only these cached rects.
     */
    private fun updateHandles(b: StickerBean) {
        val r = b.rectF!!
        b.deleteDst = handleRect(corner(b, r.left, r.top))
        b.rotateDst = handleRect(corner(b, r.right, r.bottom))
    }

    /**
     * Rotates the touch point by minus degrees into the sticker's unrotated frame, then tests the
     * plain rect.
     */
    private fun hit(b: StickerBean, x: Float, y: Float): Boolean {
        val r = Math.toRadians(-b.degrees.toDouble())
        val dx = x - b.centerX
        val dy = y - b.centerY
        return b.rectF!!.contains((b.centerX + dx * cos(r) - dy * sin(r)).toFloat(), (b.centerY + dx * sin(r) + dy * cos(r)).toFloat())
    }

    /**
     * The incoming canvas is in image pixels. scale(k) then translate maps a view point p to k*(p
     * - dst.left). Example: k = 2 and dst.left = 50 put view x 150 at image x 200.
     */
    override fun drawOver(canvas: Canvas, onScreen: Boolean) {
        canvas.save()
        canvas.scale(k, k)
        canvas.translate(-dst.left, -dst.top)
        for (b in stickers) {
            canvas.save()
            canvas.rotate(b.degrees.toFloat(), b.centerX.toFloat(), b.centerY.toFloat())
            canvas.drawBitmap(b.bitmap!!, null, b.rectF!!, paint)
            canvas.restore()
        }
        canvas.restore()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // addResourceId and ACTION_DOWN leave at most one sticker selected, and with none selected
        // only the image and stickers show.
        val b = stickers.lastOrNull { it.select == true } ?: return
        canvas.save()
        canvas.rotate(b.degrees.toFloat(), b.centerX.toFloat(), b.centerY.toFloat())
        linePaint.color = Color.WHITE
        canvas.drawRect(b.rectF!!, linePaint)
        canvas.restore()
        // Drawn after restore, because the handle rects already hold rotated positions.
        drawHandle(canvas, b.deleteDst!!, Color.RED, true)
        drawHandle(canvas, b.rotateDst!!, Color.BLUE, false)
    }

    private fun drawHandle(canvas: Canvas, r: Rect, colour: Int, cross: Boolean) {
        val x = r.exactCenterX()
        val y = r.exactCenterY()
        val a = handle / 2
        fillPaint.color = colour
        canvas.drawCircle(x, y, handle, fillPaint)
        linePaint.color = Color.WHITE
        canvas.drawLine(x - a, y - a, x + a, y + a, linePaint)
        if (cross) canvas.drawLine(x - a, y + a, x + a, y - a, linePaint)
    }

    /**
     * Always returns true, so the view keeps getting the move and up events of a gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mode = 0
                val sel = stickers.lastOrNull { it.select == true }
                // The delete handle is tested before the rotate handle, and only the selected
                // sticker's handles respond. After a delete nothing is selected.
                if (sel != null && sel.deleteDst!!.contains(x.toInt(), y.toInt())) {
                    stickers.remove(sel)
                    sel.bitmap?.recycle()
                } else if (sel != null && sel.rotateDst!!.contains(x.toInt(), y.toInt())) {
                    mode = 2
                    // A press exactly on the centre gives 0, and the startDist check then makes
                    // moves skip scaling.
                    startDist = hypot(x - sel.centerX, y - sel.centerY)
                    startAngle = Math.toDegrees(atan2((y - sel.centerY).toDouble(), (x - sel.centerX).toDouble())).toFloat()
                    startDegrees = sel.degrees
                    startRect.set(sel.rectF!!)
                } else {
                    // Puts the topmost hit sticker at the end of the list so it draws on top. With
                    // no hit, nothing is selected and mode stays 0.
                    stickers.forEach { it.select = false }
                    stickers.lastOrNull { hit(it, x, y) }?.let {
                        it.select = true
                        stickers.remove(it)
                        stickers.add(it)
                        mode = 1
                    }
                }
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                val sel = stickers.lastOrNull { it.select == true }
                if (sel != null && mode == 1) {
                    val dx = x - lastX
                    val dy = y - lastY
                    sel.rectF!!.offset(dx, dy)
                    // The centre follows the rect but is truncated to Int.
                    sel.centerX = sel.rectF!!.centerX().toInt()
                    sel.centerY = sel.rectF!!.centerY().toInt()
                } else if (sel != null && mode == 2 && startDist > 0) {
                    // Scale is the current distance over the start distance, floored so the
                    // shorter side stays at least 20 px. Example: a 300x150 start dragged from 100
                    // to 10 px gives 0.1, which is raised to 20/150, giving 40x20.
                    val s = maxOf(hypot(x - sel.centerX, y - sel.centerY) / startDist, 20 / minOf(startRect.width(), startRect.height()))
                    val hw = startRect.width() * s / 2
                    val hh = startRect.height() * s / 2
                    // Rebuilt around the unchanged centre, so scaling never moves the sticker.
                    sel.rectF!!.set(sel.centerX - hw, sel.centerY - hh, sel.centerX + hw, sel.centerY + hh)
                    val angle = Math.toDegrees(atan2((y - sel.centerY).toDouble(), (x - sel.centerX).toDouble())).toFloat()
                    // Example: start 30 degrees, start angle 45, current angle 90 gives 75. The
                    // Kotlin remainder keeps the sign, so results can be negative.
                    sel.degrees = (startDegrees + angle - startAngle).toInt() % 360
                }
                sel?.let { updateHandles(it) }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mode = 0
        }
        lastX = x
        lastY = y
        return true
    }

    /** The image with the stickers drawn in, at image resolution, or null without an image. */
    fun getCropBitmap(): Bitmap? = render()

    /**
     * Sticker bitmaps are recycled before the base class drops the image.
     */
    override fun recycle() {
        stickers.forEach { it.bitmap?.recycle() }
        stickers.clear()
        super.recycle()
    }
}
