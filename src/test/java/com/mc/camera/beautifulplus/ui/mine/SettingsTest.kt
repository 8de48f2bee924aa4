/*
 * Drives the settings screen through Robolectric. home() accepts the agreement, starts
 * MainActivity and follows its mine button to the settings activity. open() builds each next
 * activity from the intent its caller started, so every step follows a real navigation. The tests
 * cover three things: feedback submission and what the test backend received, the update check
 * against the installed version name, and account deletion, which must clear the agreement flag
 * and finish the activities.
 */
package com.mc.camera.beautifulplus.ui.mine

import android.app.Activity
import android.view.View
import android.widget.*
import app.agreement.AgreementStore
import com.mc.camera.beautifulplus.AppTest
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.TestServers
import com.mc.camera.beautifulplus.dia.MJNewVersionDialog
import com.mc.camera.beautifulplus.ui.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {
    /**
     * Pops the intent that from last started, asserts that it targets cls, and builds that
     * activity fully set up. If from started nothing, the intent is null and the call fails.
     */
    private fun <T : Activity> open(cls: Class<T>, from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun home(): Pair<MainActivity, MJSettingBaseVMActivity> {
        // The flag starts on so the deletion checks below can see it cleared.
        AgreementStore.setAgreementStatus(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.home_camera_image_mine).performClick()
        return main to open(MJSettingBaseVMActivity::class.java, main)
    }

    /**
     * Checks done up to 200 times, 50 ms apart, running due main-looper tasks between checks. Work
     * on other threads gets about 10 s of real time before the test fails.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            if (done()) return
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        fail("timed out")
    }

    private fun click(a: Activity, id: Int) {
        // Runs 1 s of pending delayed main-looper work before each tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        a.findViewById<View>(id).performClick()
    }

    private fun feedback(settings: Activity, content: String) = click(settings, R.id.rl_fb).let {
        open(MJFeedbackBaseVMActivity::class.java, settings).apply {
            findViewById<EditText>(R.id.et_content).setText(content)
            findViewById<EditText>(R.id.et_contact).setText("qq 10001")
            click(this, R.id.tv_submit)
        }
    }

    private fun sure() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()

    @Test
    fun feedbackReachesServer_updateCheck_revokeClosesApp() {
        val (main, settings) = home()
        val page = feedback(settings, "滤镜很好用")
        // The feedback page is expected to finish once submission succeeds; waitFor allows up to
        // 10 s for that.
        waitFor { page.isFinishing }
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        val sent = TestServers.backend.feedbacks.last()
        assertEquals("滤镜很好用" to "qq 10001", sent["content"].asString to sent["contact"].asString)
        // through MJRetrofitClient, with the common header params
        val headers = TestServers.backend.lastHeaders
        // single() throws if a header was sent more than once, and a header that was not sent maps
        // to null, which fails the comparison.
        assertEquals(listOf("100", "mjxj", "official"), listOf("appver", "reqappsource", "channel").map { headers[it]?.single() })

        click(settings, R.id.rl_update)
        waitFor { ShadowDialog.getLatestDialog() is MJNewVersionDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 V1.1.0", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        val app = RuntimeEnvironment.getApplication()
        // With the installed version raised to the one offered, the second check should only
        // toast; assertSame proves that no new dialog appeared.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.1.0"
        click(settings, R.id.rl_update)
        waitFor { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        assertSame(dialog, ShadowDialog.getLatestDialog())

        click(settings, R.id.rl_delete_user)
        sure()
        // 3 s of looper time lets any delayed deletion work run before the checks.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertFalse(AgreementStore.getAgreementStatus())
        assertTrue(main.isFinishing && settings.isFinishing)
    }

    @Test
    fun emptyFeedbackRefused_deleteNeedsSecondConfirmation() {
        val (main, settings) = home()
        val page = feedback(settings, "  ")
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)

        click(settings, R.id.rl_delete)
        sure()
        // Cancelling the second prompt must leave the flag set and main running, even after 5 s of
        // delayed work.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertTrue(AgreementStore.getAgreementStatus() && !main.isFinishing)
        click(settings, R.id.rl_delete)
        sure()
        // rl_delete needs two confirmations, whereas rl_delete_user above needed one.
        sure()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertFalse(AgreementStore.getAgreementStatus())
        assertTrue(main.isFinishing)
    }

    @Test
    fun leavingWithinTheExitDelayStillDeletes() {
        val (main, _) = home()
        // Built here instead of through open() to keep the controller, so the test can drive
        // pause, stop and destroy.
        val settings = Robolectric.buildActivity(MJSettingBaseVMActivity::class.java).setup()
        click(settings.get(), R.id.rl_delete)
        sure()
        sure()
        settings.pause().stop().destroy() // back within the 3 s
        // No looper time passes here, so the flag must be cleared and main finishing by the time
        // the activity is destroyed.
        assertFalse(AgreementStore.getAgreementStatus())
        assertTrue(main.isFinishing)
    }
}
