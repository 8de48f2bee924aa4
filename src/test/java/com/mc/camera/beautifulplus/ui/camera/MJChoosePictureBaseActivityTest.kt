/*
 * Robolectric tests of the multi-photo picker and the puzzle screen it opens, with TestGallery
 * installed as the media provider so that rows point at real PNG files. openPicker grants storage
 * permissions and reaches the picker through the main screen. tap and check click views inside
 * grid or checked-list items by adapter position. The tests cover stitching three photos, the
 * two-photo minimum, keeping a selection across a stop and restart, and an unreadable photo.
 */
package com.mc.camera.beautifulplus.ui.camera

import android.Manifest.permission.*
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.*
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mc.camera.beautifulplus.AppTest
import com.mc.camera.beautifulplus.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class MJChoosePictureBaseActivityTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Writes a solid-colour PNG and adds a media row whose _data is its path, which TestGallery
     * keeps as that row's file.
     */
    private fun photo(name: String, w: Int, h: Int, color: Int) = File(app.cacheDir, name).let { f ->
        f.outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put("_data", f.path) })
    }

    private fun openPicker(): MJChoosePictureBaseActivity {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        return openFromMain(MJChoosePictureBaseActivity::class.java, R.id.ll_two, R.id.home_camera_image_Lengths)
    }

    private fun Activity.tap(list: Int, view: Int, vararg positions: Int) = positions.forEach {
        // Idling first lets the list lay out its items; findViewHolderForAdapterPosition returns
        // null for an item that isn't laid out, and the !! then fails.
        idle(1000)
        findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(view).performClick()
    }

    private fun Activity.check(vararg p: Int) = tap(R.id.choose_picture_recycler_list, R.id.mj_item_choose_pic_checked_image, *p)

    @Test
    fun pickedPhotosAreStitchedIntoTheGallery() {
        val gallery = TestGallery.install()
        photo("r.png", 100, 60, Color.RED)
        photo("g.png", 200, 100, Color.GREEN)
        photo("b.png", 50, 40, Color.BLUE)
        val picker = openPicker()
        picker.check(2, 1, 0)
        picker.findViewById<View>(R.id.choose_picture_start_puzzle).performClick()
        var started: Intent? = null
        // Each read removes a recorded start, so starts without imageUriList are dropped while the
        // loop waits for the one that carries it.
        waitUntil { shadowOf(picker).nextStartedActivityForResult?.intent?.takeIf { it.hasExtra("imageUriList") }?.also { started = it } != null }

        val puzzle = Robolectric.buildActivity(MJPuzzleBaseActivity::class.java, started).setup().get()
        puzzle.findViewById<View>(R.id.puzzle_save).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        waitUntil { puzzle.isFinishing }
        val saved = gallery.files.last().bitmap()
        // Every photo is scaled to the narrowest width, 50, and the results are stacked. Red
        // 100×60 becomes 50×30, green 200×100 becomes 50×25 and blue stays 50×40, which makes 95
        // rows.
        assertEquals(listOf(50, 30 + 25 + 40), listOf(saved.width, saved.height))
        // Rows 15, 42 and 75 lie in the red (0–29), green (30–54) and blue (55–94) bands.
        for ((y, c) in listOf(15 to Color.RED, 42 to Color.GREEN, 75 to Color.BLUE))
            assertTrue("$y", listOf(16, 8, 0).all { abs((saved.getPixel(25, y) shr it and 255) - (c shr it and 255)) < 24 })
        // Hands the puzzle's result code back to the picker, which must then finish.
        shadowOf(picker).receiveResult(started, shadowOf(puzzle).resultCode, null)
        assertTrue(picker.isFinishing)
    }

    @Test
    fun oneLeftAfterDeleteOpensNothing() {
        TestGallery.install()
        repeat(2) { photo("p$it.png", 20, 20, Color.GRAY) }
        val picker = openPicker()
        picker.check(0, 1)
        picker.tap(R.id.choose_picture_recycler_checked, R.id.mj_item_checked_pic_delete, 0)
        picker.check(0, 0) // unchecked in the grid: on, off
        assertEquals("1", picker.findViewById<TextView>(R.id.choose_picture_selected_quantity).text.toString())
        picker.findViewById<View>(R.id.choose_picture_start_puzzle).performClick()
        assertEquals("请选择至少2张图片", ShadowToast.getTextOfLatestToast())
        // Gives work on other threads time to start a screen before the check that none was
        // started.
        Thread.sleep(1500)
        assertNull(shadowOf(picker).nextStartedActivity)
    }

    @Test
    fun selectionSurvivesAReturnToThePicker() {
        TestGallery.install()
        repeat(2) { photo("p$it.png", 20, 20, Color.GRAY) }
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        val screen = Robolectric.buildActivity(MJChoosePictureBaseActivity::class.java).setup()
        screen.get().check(0, 1)
        // Takes the same activity through a stop and restart without recreating it.
        screen.pause().stop().restart().start().resume()
        screen.get().check(0) // still checked: this unchecks it
        assertEquals(listOf(File(app.cacheDir, "p0.png").path), screen.get().choosePicUrlList)
    }

    @Test
    fun aPhotoThatCannotBeReadIsNotReportedSaved() {
        TestGallery.install()
        val broken = File(app.cacheDir, "broken.jpg").apply { writeText("no image") }
        val puzzle = Robolectric.buildActivity(MJPuzzleBaseActivity::class.java,
            Intent().putStringArrayListExtra("imageUriList", arrayListOf(broken.path, broken.path))).setup().get()
        puzzle.findViewById<View>(R.id.puzzle_save).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // The pause and idle let any later toast replace the first before the final text is read.
        Thread.sleep(200)
        idle()
        assertEquals("图片过大，请重新选择图片", ShadowToast.getTextOfLatestToast())
        assertFalse(puzzle.isFinishing)
    }
}
