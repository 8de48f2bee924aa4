/*
 * Robolectric tests of crop, the nine-grid split, and the editor's text, watermark, sticker and
 * brush tools. Each test decodes what the screen saved through the ACTION_MEDIA_SCANNER_SCAN_FILE
 * broadcasts and judges pixels with near and count. It checks either against the gradient photo,
 * whose pixel (x, y) is rgb(x, y, 128), or against the flat grey one, on which anything drawn
 * shows as non-grey.
 */
package com.mc.camera.beautifulplus.ui.edit

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.provider.MediaStore.Images.Media.DISPLAY_NAME
import android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.mc.camera.beautifulplus.AppTest
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.ui.MainActivity
import com.mc.camera.beautifulplus.ui.camera.MJSelectPictureBaseVMActivity
import com.mc.camera.beautifulplus.ui.crop.MJCropBaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class PhotoEditTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val grey = Color.rgb(60, 70, 90)

    /** 240×180, pixel (x, y) = rgb(x, y, 128), or grey. */
    private fun photo(flat: Boolean = false) = app.cacheDir.resolve("p.png").apply {
        val b = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888)
        // Coordinates up to 239 and 179 fit a colour channel unchanged; every call rewrites the
        // same p.png.
        for (x in 0 until 240) for (y in 0 until 180) b.setPixel(x, y, if (flat) grey else Color.rgb(x, y, 128))
        outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private inline fun <reified A : Activity> open(i: Intent): A {
        assertEquals(A::class.java.name, i.component!!.className)
        // Idles once after setup so posted layout and loading work runs before the views are read.
        return Robolectric.buildActivity(A::class.java, i).setup().get().also { ShadowLooper.idleMainLooper() }
    }

    private fun editor(type: Int) = open<MJPhotoEditBaseActivity>(Intent(app, MJPhotoEditBaseActivity::class.java)
        .putExtra("edit_type", type).putExtra("imageUri", photo(true).path))

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun item(a: Activity, list: Int, i: Int) = a.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(i)!!.itemView
    private fun touch(v: View, action: Int, x: Float, y: Float) = v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
    /**
     * True when every channel differs by less than d.
     */
    private fun near(a: Int, b: Int, d: Int = 8) = listOf(16, 8, 0).all { abs((a shr it and 255) - (b shr it and 255)) < d }

    /** Pixels near c in the area, or for grey: off it. */
    private fun count(b: Bitmap, l: Int, t: Int, r: Int, bt: Int, c: Int = grey, d: Int = 8) =
        (l until r).sumOf { x -> (t until bt).count { y -> near(b.getPixel(x, y), c, d) != (c == grey) } }

    private fun save(a: Activity, id: Int = R.id.tv_save) = click(a, id).let {
        // Takes every scan broadcast the app has sent so far, not only those from this click, and
        // decodes each file path.
        shadowOf(app).broadcastIntents.filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
            .map { BitmapFactory.decodeFile(it.data!!.path) }
    }

    @Test
    fun cropFromTheEditTabSavesTheFramedPixels() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val gallery = app.contentResolver
        // Writes the gradient photo into the media store so the picker has an item to show.
        gallery.openOutputStream(gallery.insert(EXTERNAL_CONTENT_URI, ContentValues().apply { put(DISPLAY_NAME, "p.png") })!!)!!
            .use { it.write(photo().readBytes()) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(main, R.id.ll_two)
        ShadowLooper.idleMainLooper()
        click(main, R.id.ll_cj)
        val picker = open<MJSelectPictureBaseVMActivity>(shadowOf(main).nextStartedActivity)
        item(picker, R.id.select_picture_recycler, 0).findViewById<View>(R.id.mj_item_choose_pic_checked_image).performClick()
        val crop = open<MJCropBaseActivity>(shadowOf(picker).nextStartedActivity)
        val v = crop.findViewById<View>(R.id.crop_view)
        touch(v, MotionEvent.ACTION_DOWN, 0f, 0f)
        touch(v, MotionEvent.ACTION_MOVE, 3000f, 3000f) // the 144 px frame to the bottom right
        val b = save(crop, R.id.iv_button_save).single()
        assertEquals(144 to 144, b.width to b.height)
        // The frame ends at the bottom right of the 240×180 photo, so its top-left is (240 - 144,
        // 180 - 144) = (96, 36), where the photo holds rgb(96, 36, 128).
        assertTrue(near(b.getPixel(0, 0), Color.rgb(96, 36, 128)))
    }

    @Test
    fun nineGridSavesNineTilesOfAThirdOfEachSide() {
        val tiles = save(open<MJCropBaseActivity>(Intent(app, MJCropBaseActivity::class.java)
            .putExtra("crop_type", 9).putExtra("imageUri", photo().path)), R.id.iv_button_save)
        assertEquals(9, tiles.size)
        tiles.forEachIndexed { i, t ->
            assertEquals(80 to 60, t.width to t.height)
            // Tile i is column i % 3 and row i / 3 of 80×60 cells; for i = 5 the centre is (200,
            // 90), which is rgb(200, 90, 128) in the source.
            assertTrue(near(t.getPixel(40, 30), Color.rgb(i % 3 * 80 + 40, i / 3 * 60 + 30, 128)))
        }
    }

    @Test
    fun textIsDrawnInTheChosenColourInTheMiddle() {
        val a = editor(1)
        item(a, R.id.recycler_view, 1).performClick()
        a.findViewById<EditText>(R.id.et_text_content).setText("WWW")
        click(a, R.id.iv_sure)
        val b = save(a).single()
        // More than 30 pixels of the 80×60 centre must be within 29 levels of the chosen colour.
        assertTrue(count(b, 80, 60, 160, 120, Color.parseColor("#FF9C8D"), 30) > 30)
    }

    @Test
    fun watermarkTextIsTiledOverThePhoto() {
        val a = editor(4)
        click(a, R.id.tv_wate_matermark)
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.tv_content).setText(" mark ")
        d.findViewById<View>(R.id.tv_confirm).performClick()
        ShadowLooper.idleMainLooper()
        val b = save(a).single()
        // Non-grey pixels in both the top-left and bottom-right quarters show that the mark is
        // repeated across the photo.
        assertTrue(count(b, 0, 0, 120, 90) > 20 && count(b, 120, 90, 240, 180) > 20)
    }

    @Test
    fun stickerIsPlacedInTheMiddleAndTheEleventhIsRefused() {
        val a = editor(2)
        // Ten stickers must be accepted without any toast; the eleventh must be refused.
        repeat(10) { item(a, R.id.recycler_view2, 0).performClick() }
        assertEquals(0, ShadowToast.shownToastCount())
        item(a, R.id.recycler_view2, 0).performClick()
        assertEquals("最多添加10张贴图", ShadowToast.getTextOfLatestToast())
        val b = save(a).single()
        // More than 350 of the 400 central pixels must be covered, while the top 40 rows stay
        // grey.
        assertTrue(count(b, 110, 80, 130, 100) > 350)
        assertEquals(0, count(b, 0, 0, 240, 40))
    }

    @Test
    fun brushDrawsWhereTheFingerMovesAndTheEraserTakesItOff() {
        val a = editor(3)
        val v = a.findViewById<View>(R.id.draw_paint_view)
        val (x, y) = v.width / 2f to v.height / 2f
        touch(v, MotionEvent.ACTION_DOWN, x, y)
        touch(v, MotionEvent.ACTION_MOVE, x + 60, y)
        click(a, R.id.tv_eraser)
        touch(v, MotionEvent.ACTION_DOWN, x, y)
        val b = save(a).single()
        // The eraser tap at the start point must leave the centre pixel grey, while the stroke to
        // its right still covers over half of the 200 pixels in columns 140–159 and rows 85–94.
        assertTrue(near(b.getPixel(120, 90), grey) && count(b, 140, 85, 160, 95) > 100)
    }

    @Test
    fun withoutAPhotoTheEditorStillOpens() {
        val editor = open<MJPhotoEditBaseActivity>(Intent(app, MJPhotoEditBaseActivity::class.java))
        assertFalse(editor.isFinishing)
    }
}
