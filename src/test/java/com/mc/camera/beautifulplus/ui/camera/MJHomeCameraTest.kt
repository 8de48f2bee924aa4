/*
 * Robolectric tests of the home camera screen and fragment. CAMERA is granted as the app field is
 * set, before any screen starts. One test takes a timed shot, which must save three photos to
 * TestGallery and leave the cache folder empty. Another drags an overlay mark and removes it
 * through the mark dialog, and a third hosts MJHomeCameraFragment in a bare FragmentActivity.
 */
package com.mc.camera.beautifulplus.ui.camera

import android.Manifest.permission.CAMERA
import android.app.Dialog
import android.view.MotionEvent
import android.view.MotionEvent.*
import android.view.View
import android.widget.*
import androidx.fragment.app.FragmentActivity
import com.mc.camera.beautifulplus.AppTest
import com.mc.camera.beautifulplus.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MJHomeCameraTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication().also { shadowOf(it).grantPermissions(CAMERA) }

    @Test
    fun countdownSavesEachPhotoToTheGalleryThenResets() {
        val gallery = TestGallery.install()
        val camera = openFromMain(MJHomeCameraActivity::class.java, R.id.tv_camera)
        camera.findViewById<View>(R.id.home_camera_times).performClick()
        val shutter = camera.findViewById<View>(R.id.home_camera_shutter)
        shutter.performClick()
        // The shutter stays disabled while the timed shots run; waitUntil advances the looper
        // clock until it is enabled again.
        assertFalse(shutter.isEnabled)
        waitUntil { shutter.isEnabled }

        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(640, 640, 640), gallery.files.map { it.bitmap().width })
        // list() returns null for a missing folder, so the !! also requires the folder to exist.
        assertEquals(0, File(app.cacheDir, "home_camera").list()!!.size)
    }

    @Test
    fun chosenMarkFollowsTheDragInsideThePreviewAndIsRemoved() {
        val camera = openFromMain(MJHomeCameraActivity::class.java, R.id.tv_camera)
        val layer = camera.findViewById<FrameLayout>(R.id.home_camera_mark)
        fun pick(row: (Dialog) -> View) {
            idle(1000)
            camera.findViewById<View>(R.id.home_camera_mark_btn).performClick()
            row(ShadowDialog.getLatestDialog()).performClick()
            idle(100)
        }
        pick { it.findViewById<LinearLayout>(R.id.ll_modes).getChildAt(0) }
        val mark = layer.getChildAt(0)
        fun touch(action: Int, x: Int, y: Int): List<Int> {
            mark.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x.toFloat(), y.toFloat(), 0))
            idle(100)
            // Each touch returns the mark's left and top, and curMode must hold the same position.
            return listOf(mark.left, mark.top).also { assertEquals(it, listOf(camera.curMode!!.left, camera.curMode!!.top)) }
        }
        touch(ACTION_DOWN, 100, 100)
        // The mark moves by the finger's delta, so a move from (100, 100) to (130, 150) puts it at
        // (30, 50).
        assertEquals(listOf(30, 50), touch(ACTION_MOVE, 130, 150))
        // Far moves are clamped to the layer: at most width minus mark width, and 0 at the low
        // end.
        assertEquals(listOf(layer.width - mark.width, layer.height - mark.height), touch(ACTION_MOVE, 9000, 9000))
        assertEquals(listOf(0, 0), touch(ACTION_MOVE, -9000, -9000))

        pick { it.findViewById(R.id.tv_remove) }
        assertEquals(0, layer.childCount)
        assertNull(camera.curMode)
    }

    @Test
    fun hostedFragmentTakesAPictureAndShowsTheSavedOne() {
        val gallery = TestGallery.install()
        val fragment = MJHomeCameraFragment()
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        val view = fragment.requireView()
        val image = view.findViewById<ImageView>(R.id.home_camera_image_show)

        view.findViewById<View>(R.id.home_camera_shutter).performClick()
        idle(1000)
        // A step of 0 runs only tasks already due and never moves the clock.
        waitUntil(0) { image.drawable != null }
        assertEquals(480, gallery.files.single().bitmap().height)

        idle(500)
        // Half a second later, the shown image must be cleared.
        assertNull(image.drawable)
    }
}
