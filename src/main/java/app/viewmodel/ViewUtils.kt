/*
 * Small view helpers: a typed click listener, a tiled text watermark, and a diary id kept in
 * MmkvUtil under the key diary_id. addWatermark draws on a mutable copy and recycles the source
 * bitmap, so callers must use only the returned bitmap.
 */
package app.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.util.MmkvUtil
import com.mc.camera.beautifulplus.util.SizeUtils

/**
 * The listener receives a plain View; the cast back to T holds because the listener is attached to
 * this same receiver.
 */
fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(it as T) }

/**
 * 在图片副本上斜向平铺文字水印，并回收原图
 */
fun addWatermark(context: Context, mbitmap: Bitmap, text: String): Bitmap {
    val width = mbitmap.width
    val height = mbitmap.height
    val bitmapConfig: Bitmap.Config = mbitmap.config

    //创建画笔
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = context.resources.getColor(R.color.colorWhiteWord)
    paint.textSize = SizeUtils.dp2px(14f).toFloat()
    paint.isAntiAlias = true
    //备份不被破坏
    val backCanvas = mbitmap.copy(bitmapConfig, true)
    val canvas = Canvas(backCanvas)
    //先保存canvas状态
    canvas.save()
    //旋转画布
    canvas.rotate(-30.0f)

    //通过canvas内部匹配方式 铺满整个布局
    val textLength = paint.measureText(text)
    // Rows start at a tenth of the height and step by that plus 80 px, so a 1000 px tall image
    // gets rows at y = 100, 280, 460, 640, 820, 1000; each row starts at -width and steps by two
    // text widths, with odd rows shifted by one width.
    val starY = height / 10
    val textHeight = 80
    val top = 0
    var i = 0
    if(height > width) {
        var y = starY
        while (y <= height) {
            // 奇数行错开一个文字宽度
            var x = -width.toFloat() + i % 2 * textLength
            while (x < width) {
                canvas.drawText(text, x, (top + y).toFloat(), paint)
                x += (textLength * 2)
            }
            y += (starY + textHeight)
            i++
        }
    } else {
        var y = starY
        while (y <= width) {
            // 奇数行错开一个文字宽度
            var x = -width.toFloat() + i % 2 * textLength
            while (x < width) {
                canvas.drawText(text, x, (top + y).toFloat(), paint)
                x += (textLength * 2)
            }
            y += (starY + textHeight)
            i++
        }
    }


    mbitmap.recycle()

    //还原
    canvas.restore()

    return backCanvas
}

fun getDiaryId(): Int {
    return MmkvUtil.getInt("diary_id")
}

fun setDiaryId(diaryId: Int) {
    MmkvUtil.set("diary_id", diaryId)
}
