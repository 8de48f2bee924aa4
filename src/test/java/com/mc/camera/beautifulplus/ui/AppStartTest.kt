/*
 * Robolectric tests that start the app from its manifest launcher screen and follow it to
 * MainActivity. launch builds the launcher screen. next takes the intent that screen started,
 * checks that it names MainActivity and brings MainActivity up, so a step passes only if the
 * previous screen really started it. The agreement test runs a whole first start: the consent
 * dialog, the delayed hand-over, tab switching and a double back press. It then relaunches, and
 * that launch must skip the dialog; the other test refuses consent.
 */
package com.mc.camera.beautifulplus.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mc.camera.beautifulplus.AppTest
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.diary.DiaryFragment
import com.mc.camera.beautifulplus.ui.edit.ImageEditFragment
import com.mc.camera.beautifulplus.ui.home.MJHomeFragment
import com.mc.camera.beautifulplus.ui.mulcall.MulCallFragment
import com.mc.camera.beautifulplus.ui.splash.AgreementDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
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
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {

    /**
     * The launcher class is looked up through the package manager, so the test follows whatever
     * the manifest marks as the entry screen; setup() takes it through create, start and resume.
     */
    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun next(from: Activity): MainActivity {
        // nextStartedActivity removes the intent from the shadow's record, so a later call sees
        // only later starts.
        val started = shadowOf(from).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
    }

    @Test
    fun agreeOpensMainScreenWhoseTabsShowTheirFragments() {
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog() as AgreementDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        // The hand-over after agreeing is delayed: after 2900 ms of looper clock nothing has
        // started yet, and 100 ms more, 3000 ms in all, must bring MainActivity.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val main = next(splash)
        assertTrue(splash.isFinishing)

        // mapOf keeps this order, so ll_one comes last and the loop also checks the return to the
        // home tab.
        val tabs = mapOf(
            R.id.ll_two to ImageEditFragment::class.java,
            R.id.ll_three to DiaryFragment::class.java,
            R.id.ll_four to MulCallFragment::class.java,
            R.id.ll_one to MJHomeFragment::class.java
        )
        assertTrue(visibleFragment(main) is MJHomeFragment)
        for ((tab, fragment) in tabs) {
            main.findViewById<View>(tab).performClick()
            ShadowLooper.idleMainLooper()
            assertTrue(main.findViewById<View>(tab).isSelected)
            assertEquals(fragment, visibleFragment(main)!!.javaClass)
            val selected = main.findViewById<ViewGroup>(tab).getChildAt(1) as TextView
            // The unselected tab used for the colour check is ll_two while ll_one is selected,
            // else ll_one.
            val other = main.findViewById<ViewGroup>(if (tab == R.id.ll_one) R.id.ll_two else R.id.ll_one).getChildAt(1) as TextView
            assertNotEquals(other.currentTextColor, selected.currentTextColor)
        }

        // The first back press must only show a toast and keep the screen; the second finishes it.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)

        // the agreement is kept: the next launch goes on to the main screen without asking
        val before = ShadowDialog.getShownDialogs().size
        val again = launch()
        // An unchanged count means the relaunch showed no consent dialog.
        assertEquals(before, ShadowDialog.getShownDialogs().size)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        next(again)
    }

    @Test
    fun refusingTheAgreementClosesTheApp() {
        val splash = launch()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
    }

    /**
     * single throws unless exactly one fragment is visible, so each tab switch must also hide the
     * previous fragment.
     */
    private fun visibleFragment(main: MainActivity) =
        main.supportFragmentManager.fragments.single { it.isVisible }
}
