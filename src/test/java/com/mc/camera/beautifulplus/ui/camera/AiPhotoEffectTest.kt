/*
 * Robolectric tests of the photo-effect flow. A home tile opens an effect dialog, and the capture
 * screen gets a photo from the shutter or the gallery picker. A processing page then sends the
 * photo and shows the effect, and a result page saves it. process walks a capture screen through
 * the processing page and returns the sent file and the saved path. The tests compare them pixel
 * by pixel after applying posterize or contrastEnhance locally. waitFor lets background work run
 * by sleeping in real time and idling the main looper between checks.
 */
package com.mc.camera.beautifulplus.ui.camera

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.mc.camera.beautifulplus.AppTest
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.dia.MJUseSpecialEffectDialog
import com.mc.camera.beautifulplus.ui.MainActivity
import com.mc.camera.beautifulplus.ui.home.MJDiaFragment
import com.mc.camera.beautifulplus.util.MmkvUtil
import com.mc.camera.beautifulplus.util.SharedPreUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.contrastEnhance
import standin.posterize
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class AiPhotoEffectTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun noFrame() {
        // The first test points this property at a photo before the capture screen opens; clearing
        // it keeps that path from reaching later tests in the same JVM.
        System.clearProperty("camera.frame")
    }

    @Test
    fun homeTilesTakeOrPickAPhotoAndSaveTheServersEffect() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The effect calls need a token, so the test waits until one is stored before tapping a
        // tile.
        waitFor("token") { MmkvUtil.getString("access_token").isNotEmpty() }

        // type 1: the free try, the system prompt granted, the shutter takes the camera's frame
        main.findViewById<View>(R.id.home_camera_image_rxmh).performClick()
        (ShadowDialog.getLatestDialog() as MJUseSpecialEffectDialog).findViewById<View>(R.id.tv_try).performClick()
        val asked = shadowOf(main).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric shows no system prompt, so the grant is made on the shadow application and
        // the result is passed to the activity with the request code it asked with.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        System.setProperty("camera.frame", photo("p1", 0x193C91, 0xE61991, 0x3CE6C8).path)
        val cam1 = open(MJTakeCamBaseActivity::class.java, next(main))
        // The permission request is recorded as a started activity too; taking it here keeps a
        // later next(main) from returning it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(main).action)
        cam1.findViewById<View>(R.id.take_cam_shutter).performClick()
        val (sent1, saved1) = process(cam1, MJResultCameraBaseActivity::class.java)
        // Inside each block, the saved result must match the sent photo posterized on the test
        // side.
        assertPixels(posterize(ImageIO.read(sent1)), saved1)
        val result = open(MJResultCameraBaseActivity::class.java, lastIntent!!)
        val done = result.findViewById<TextView>(R.id.tv_complte)
        done.performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals("完成", done.text.toString())
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())

        // type 4: unlocked for today, permission kept, a photo picked from the gallery
        main.findViewById<View>(R.id.ll_home_txzq).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MJUseSpecialEffectDialog
        // Once the free try has been used for type 1, the type 4 dialog is expected to hide its
        // try button.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_try).visibility)
        dialog.findViewById<View>(R.id.tv_unlock).performClick()
        val cam4 = open(MJTakeCamBaseActivity::class.java, next(main))
        cam4.findViewById<View>(R.id.take_cam_album).performClick()
        val pick = shadowOf(cam4).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val picked = photo("p4", 0x3C5078, 0x8CA0BE, 0x648C5A)
        // This answers the ACTION_PICK request with the picked file's Uri, as a gallery would.
        shadowOf(cam4).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val (sent4, saved4) = process(cam4, MJImgEnhanceBaseActivity::class.java)
        // The picked PNG is expected to be sent byte for byte unchanged.
        assertArrayEquals(picked.readBytes(), sent4.readBytes())
        assertPixels(contrastEnhance(ImageIO.read(picked)), saved4)
        val enhance = open(MJImgEnhanceBaseActivity::class.java, lastIntent!!)
        enhance.findViewById<View>(R.id.fl_now).performClick()
        enhance.findViewById<View>(R.id.fl_txzq).performClick()
        enhance.findViewById<View>(R.id.tv_save).performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, enhance.findViewById<View>(R.id.tv_complte_image_enhance_activity).visibility)

        // The templates list holds saved paths newest first, so type 4's result comes before type
        // 1's.
        assertEquals(listOf(saved4, saved1), SharedPreUtils.getInstance().getDataList<String>("templates"))
        // the media store's rows hold each saved result
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // generateSequence ends at the first null, which comes once moveToNext returns false, so
        // ids holds every row id in cursor order.
        val ids = app.contentResolver.query(images, arrayOf(MediaStore.MediaColumns._ID), null, null, null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList() }
        val stored = ids.map { app.contentResolver.openInputStream(ContentUris.withAppendedId(images, it))!!.use { s -> s.readBytes().contentHashCode() } }
        // Rows are matched to the saved files by content hash, in the order the two results were
        // saved.
        assertEquals(listOf(saved1, saved4).map { File(it).readBytes().contentHashCode() }, stored)
    }

    @Test
    fun refusedTokenToastsAndClosesThePage() {
        // With this token, the processing page must toast and finish without starting a result
        // screen.
        MmkvUtil.set("access_token", "refused")
        val intent = Intent(app, MJPictureHcBaseActivity::class.java).putExtra("type", 2).putExtra("imageUri", photo("p2", 0x808080).path)
        val page = Robolectric.buildActivity(MJPictureHcBaseActivity::class.java, intent).setup().get()
        waitFor("close") { page.isFinishing }
        assertEquals("图像识别失败，请重新选择图片", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(page).nextStartedActivity)
    }

    private var lastIntent: Intent? = null

    private fun next(from: Activity): Intent = shadowOf(from).nextStartedActivity

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T {
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** From the capture screen through the processing page to the result button; the sent file and the saved path. */
    private fun process(cam: Activity, result: Class<*>): Pair<File, String> {
        // Waits until the capture screen has started the processing page; the capture screen must
        // then be finishing.
        waitFor("photo") { shadowOf(cam).peekNextStartedActivity() != null }
        assertTrue(cam.isFinishing)
        val hc = open(MJPictureHcBaseActivity::class.java, next(cam))
        // The title bar's visibility marks the point where the effect is shown and the unlock
        // button can be pressed.
        waitFor("result") { hc.findViewById<View>(R.id.ly_title_top).visibility == View.VISIBLE }
        hc.findViewById<View>(R.id.ly_view_unlock_video).performClick()
        lastIntent = shadowOf(hc).nextStartedActivity
        assertEquals(result.name, lastIntent!!.component!!.className)
        // The sent file comes from the processing page's imageUri extra, and the saved path from
        // the result intent's savePath extra.
        return File(hc.intent.getStringExtra("imageUri")!!) to lastIntent!!.getStringExtra("savePath")!!
    }

    /** A small PNG (under Luban's 4 KB) of 16x16 blocks, one per colour. */
    private fun photo(name: String, vararg colors: Int): File {
        val w = 16 * colors.size
        // Pixel index it lies in column it % w, and that column divided by 16 picks the colour.
        // With three colours w is 48: index 50 is row 1, column 2, block 0, and index 47 is block
        // 2. Alpha is forced to 0xFF.
        val bitmap = Bitmap.createBitmap(IntArray(w * 16) { colors[it % w / 16] or (0xFF shl 24) }, w, 16, Bitmap.Config.ARGB_8888)
        return File(app.cacheDir, "$name.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    /** Inside each block (the saved JPEG blends colours at block edges). */
    private fun assertPixels(expected: BufferedImage, path: String) {
        val saved = File(path).inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(expected.width to expected.height, saved.width to saved.height)
        // Only rows 4 to 11 and columns with x % 16 in 4 to 11 are checked, which is the 8×8
        // centre of each block. For example, x = 20 is checked and x = 13 is skipped. Shifts of
        // 16, 8 and 0 read red, green and blue, and each may differ by 8 levels at most.
        for (y in 4 until 12) for (x in 0 until saved.width) for (s in intArrayOf(0, 8, 16)) {
            if (x % 16 !in 4 until 12) continue
            val d = (expected.getRGB(x, y) shr s and 255) - (saved.getPixel(x, y) shr s and 255)
            assertTrue("pixel $x,$y off by $d", d in -8..8)
        }
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        // This allows up to 400 tries, about 20 seconds of real sleep, so other threads can
        // progress; idling the looper runs what they post back.
        repeat(400) {
            if (done()) return
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        fail("timed out waiting for $what")
    }

    @Test
    fun loadingDialogStaysOnARepeatAndShowsAgainAfterACancel() {
        val page = Robolectric.buildActivity(MJResultCameraBaseActivity::class.java).setup().get()
        // Asking twice must still leave a single loading fragment, which single() checks.
        repeat(2) { page.showProgressDialog(R.string.load_text); ShadowLooper.idleMainLooper() }
        val loading = page.supportFragmentManager.fragments.single() as MJDiaFragment
        assertTrue(loading.dialog!!.isShowing)
        loading.show(page.supportFragmentManager, R.string.load_text, true)
        // The cancel acts as the back key; the next show call must bring the dialog up again.
        loading.dialog!!.cancel() // back
        ShadowLooper.idleMainLooper()
        loading.show(page.supportFragmentManager, R.string.load_text, true)
        ShadowLooper.idleMainLooper()
        assertTrue(loading.dialog?.isShowing == true)
    }
}
