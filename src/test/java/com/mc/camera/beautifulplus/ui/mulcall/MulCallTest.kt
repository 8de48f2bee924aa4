/*
 * Exercises the simulated incoming call. The fourth tab of MainActivity collects a delay, a style,
 * a caller and a number; a timer driven by EventBus events keeps its state in Config.timerState;
 * and ReminderActivity shows the call. pick() and enter() replay the picker activities and the
 * PhoneInfoDialog that fill the tab's rows, passing each picker's result back with receiveResult.
 * Time moves only by idling the main looper, so every delay asserted here is looper time, not
 * wall-clock time.
 */
package com.mc.camera.beautifulplus.ui.mulcall

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.*
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.mc.camera.beautifulplus.AppTest
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.ui.MainActivity
import com.mc.camera.beautifulplus.ui.mulcall.TimerState.*
import org.greenrobot.eventbus.EventBus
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
class MulCallTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Builds a fresh MainActivity and taps ll_four, then idles the looper so work posted by the
     * switch has run before callers look up views.
     */
    private fun tab() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        it.findViewById<View>(R.id.ll_four).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Picker of [row]: tap item [position] of [list] (then [save]); its result goes back to the tab. */
    private fun pick(main: Activity, row: Int, list: Int, position: Int, save: Int? = null) {
        main.findViewById<View>(row).performClick()
        // Pops the started-for-result intent, so each pick consumes exactly one; the picker class
        // is taken from that intent's component.
        val request = shadowOf(main).nextStartedActivityForResult.intent
        @Suppress("UNCHECKED_CAST")
        val picker = Robolectric.buildActivity(Class.forName(request.component!!.className) as Class<Activity>, request).setup().get()
        // Lets the RecyclerView lay out its rows. findViewHolderForAdapterPosition gives null for
        // a row that is not laid out, and the !! then fails.
        ShadowLooper.idleMainLooper()
        picker.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        save?.let { picker.findViewById<View>(it).performClick() }
        assertTrue(picker.isFinishing)
        // Hands the picker's result code and intent to main as the answer to request, as the
        // platform would when the picker returns.
        shadowOf(main).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /**
     * Taps the row, then fills et_name and presses tv_sure on the latest dialog, which must be a
     * PhoneInfoDialog; returns that dialog so callers can check whether it is still showing.
     */
    private fun enter(main: Activity, row: Int, text: String) = main.findViewById<View>(row).performClick().let {
        (ShadowDialog.getLatestDialog() as PhoneInfoDialog).apply {
            findViewById<EditText>(R.id.et_name).setText(text)
            findViewById<View>(R.id.tv_sure).performClick()
        }
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun chosenCallRingsAfterItsDelayInItsStyle() {
        val main = tab()
        pick(main, R.id.rl_select_time, R.id.rcv_time_item, 0)
        pick(main, R.id.rl_select_style, R.id.rcv_style, 1, R.id.tv_save)
        // The name has an inner space, and the call screen is expected to show it without the
        // space.
        enter(main, R.id.rl_select_people, "老 板")
        enter(main, R.id.rl_select_number, "13912345678")
        // Clears the activities started so far, such as the pickers, so the peek below sees only
        // the call.
        shadowOf(app).clearNextStartedActivities()
        main.findViewById<View>(R.id.tv_ml_click).performClick()
        // The delay from time item 0 is checked as 5 s: nothing has started at 4900 ms, and the
        // call has started at 5000 ms.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(app).peekNextStartedActivity())
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)

        val call = Robolectric.buildActivity(ReminderActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("老板", text(call, R.id.tv_people))
        assertEquals("13912345678", text(call, R.id.tv_number))
        val shown = (call.findViewById<ImageView>(R.id.iv_style).drawable as BitmapDrawable).bitmap
        // sameAs compares size, config and pixels, so style item 1 must show exactly ic_caller_2.
        assertTrue(shown.sameAs((call.getDrawable(R.mipmap.ic_caller_2) as BitmapDrawable).bitmap))
    }

    @Test
    fun pauseKeepsTick_backgroundServiceCounts_statesRoundTrip_emptyCallerRefused() {
        val bus = EventBus.getDefault()
        // A Start with 5 s left, after 2 s of looper time, is expected to be Running with 3 s left
        // and every other field kept.
        bus.post(Start(5, "A", "1", true, false, 3))
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(Running(3, "A", "1", true, false, 3), Config.timerState)
        bus.post(Pause(3, "A", "1", true, false, 3))
        // Paused must not tick: 10 s later it still holds 3 s and no call has started.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertEquals(Paused(3, "A", "1", true, false, 3), Config.timerState)
        assertNull(shadowOf(app).peekNextStartedActivity())

        // in the background the service shows the countdown until the app returns
        bus.post(Start(5, "A", "1", true, false, 3))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The process lifecycle is driven by hand; resume then stop puts the app in the
        // background, where it should start TimerService.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Event.ON_RESUME)
        process.handleLifecycleEvent(Event.ON_STOP)
        val service = Robolectric.buildService(TimerService::class.java, shadowOf(app).nextStartedService).create().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(Config.TIMER_NOTIF_ID)
        // 5 s minus 1 s in the foreground and 1 s after the service starts leaves 3 s, shown in
        // the notification text.
        assertEquals("3s后来电", shown.extras.getCharSequence("android.text").toString())
        // ON_START brings the app back, and the service must then stop itself.
        process.handleLifecycleEvent(Event.ON_START)
        assertTrue(shadowOf(service).isStoppedBySelf)

        // Each TimerState variant written to Config.timerState must read back equal, so its
        // storage keeps every field of every variant.
        listOf(Idle, Start(5, "A", "1", true, false, 1), Running(4, "B", "2", false, true, 2), Pause(4, "C", "3", true, true, 3),
            Paused(4, "D", "4", false, false, 4), Finish(0, "E", "5", true, false, 1), Finished).forEach {
            Config.timerState = it
            assertEquals(it, Config.timerState)
        }

        val dialog = enter(tab(), R.id.rl_select_people, " ")
        assertEquals("请输入来电人!", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
    }

    @Test
    fun aCallThatRangOutReleasesItsPlayerWhenClosed() {
        // Every media source reports a 1000 ms duration and no preparation delay in the shadow
        // player.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val call = Robolectric.buildActivity(ReminderActivity::class.java, Intent(app, ReminderActivity::class.java).putExtra("voice", true)).setup()
        val player = call.get().mMediaPlayer!!
        // 2 s of looper time outlasts the 1000 ms clip set above.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        call.get().findViewById<View>(R.id.ll_call_refuse).performClick()
        call.pause().stop().destroy()
        // END is the shadow player's state after release(), so refusing and destroying must
        // release the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }
}
