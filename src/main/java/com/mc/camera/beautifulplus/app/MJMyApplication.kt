/*
 * Runs app-wide start-up and a one-second countdown timer that lives in the application object
 * rather than in any screen. onCreate sets the shared context and MMKV in every process. Only the
 * process named after the package also registers with EventBus, starts Koin, shows the
 * notification, hooks activity and process lifecycles, records the channel and, if the agreement
 * was accepted, starts analytics. TimerState events on EventBus drive the timer: Start copies its
 * payload into fields and arms the handler, whose ticks post Running states and finally a Finish
 * plus the reminder screen. Paused, Finished and Idle store their state in Config and cancel the
 * ticks, while moving the whole app to the background during a run starts a timer service.
 */
package com.mc.camera.beautifulplus.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.webkit.WebView

import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.multidex.MultiDex

import app.agreement.AgreementStore
import app.viewmodel.definitions

import com.mc.camera.beautifulplus.ui.mulcall.Config
import com.mc.camera.beautifulplus.ui.mulcall.ReminderActivity
import com.mc.camera.beautifulplus.ui.mulcall.TimerState
import com.mc.camera.beautifulplus.ui.mulcall.TimerStopService
import com.mc.camera.beautifulplus.ui.mulcall.startTimerService
import com.mc.camera.beautifulplus.util.ActivityUtil
import com.mc.camera.beautifulplus.util.ChannelUtil
import com.mc.camera.beautifulplus.util.MmkvUtil
import com.mc.camera.beautifulplus.util.WcFrontNotify
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import java.io.BufferedReader
import java.io.File
import java.io.FileReader

import kotlin.properties.Delegates

import me.jessyan.autosize.utils.LogUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class MJMyApplication : Application(), Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Compared with the current process name in onCreate, so only a process whose name equals this
     * string gets the full set-up.
     */
    private val appPackage = "com.mc.camera.beautifulplus"
    /**
     * Copied from the last TimerState.Start; each tick decrements remainingSeconds and copies the
     * other five values into every Running and Finish state and into the reminder intent.
     */
    private var remainingSeconds = 0
    private var people:String = ""
    private var number:String = ""
    private var isVoice:Boolean = false
    private var vibration:Boolean = false
    private var style: Int = 1

    /**
     * Bound to the main looper, so ticks run on the same thread as the MAIN-mode subscribers below
     * and the fields need no locking.
     */
    private val timerHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                100 -> {
                    // Clearing any other queued 100 first means two Start events leave only one
                    // chain after the first tick, since each tick that does not return queues
                    // exactly one follow-up.
                    removeMessages(100)
                    remainingSeconds--
                    if (remainingSeconds<0) return
                    if (remainingSeconds>0){
                        val timerRunning = TimerState.Running(
                            tick = remainingSeconds,
                            people = people,
                            number = number,
                            isVoice = isVoice,
                            vibration = vibration,
                            style = style
                        )
                        EventBus.getDefault().post(timerRunning)
                        // onAppBackgrounded checks this value, so it must hold a Running state for
                        // the background service to start.
                        Config.timerState = timerRunning
                    }else if (remainingSeconds == 0){
                        Config.timerEnd = true
                        // Carries duration 0, since remainingSeconds is 0 in this branch.
                        val finish = TimerState.Finish(
                            duration = remainingSeconds,
                            people = people,
                            number = number,
                            isVoice = isVoice,
                            vibration = vibration,
                            style = style
                        )
                        Config.timerState = finish
                        EventBus.getDefault().post(finish)
                        EventBus.getDefault().post(TimerStopService)
                        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the
                        // application, not from an activity.
                        val intent   = Intent(this@MJMyApplication, ReminderActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("people", people)
                        intent.putExtra("number", number)
                        intent.putExtra("voice", isVoice)
                        intent.putExtra("vibration", vibration)
                        intent.putExtra("style", style)
                        startActivity(intent)
                    }
                    // 发送下一次检查
                    sendEmptyMessageDelayed(100, 1000)
                }
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    /**
     * Registered on ProcessLifecycleOwner, so ON_STOP fires when the app as a whole has no started
     * activity, not per activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    @RequiresApi(Build.VERSION_CODES.O)
    private fun onAppBackgrounded() {
        LogUtils.e("application onAppBackgrounded")
        if (Config.timerState is TimerState.Running){
            startTimerService(this)
        }
    }

    /**
     * TimerStopService is posted on every return to the foreground, whatever the timer state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForegrounded() {
        LogUtils.e("application onAppForegrounded")
        EventBus.getDefault().post(TimerStopService)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        // Called on every resume, so one activity can be passed to addActivity many times;
        // onActivityDestroyed hands it to finishActivity.
        ActivityUtil.getInstance().addActivity(activity)
    }
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityDestroyed(activity: Activity) {
        ActivityUtil.getInstance().finishActivity(activity)
    }
    override fun onCreate() {
        super.onCreate()
        CONTEXT = this.applicationContext
        MMKV.initialize(this)
        // Since Android P several processes cannot share one WebView data directory, so each
        // non-main process gets a suffix of its own name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            val processName = getProcessName(this)
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
        // Secondary processes stop here with only CONTEXT, MMKV and the WebView suffix set up.
        if (!TextUtils.equals(appPackage, getProcessName(this))) {
        } else {
            EventBus.getDefault().register(this)

            startKoin {
                androidLogger(Level.INFO)
                androidContext(this@MJMyApplication)
                modules(definitions)
            }

            WcFrontNotify.showNotification(this)

            registerActivityLifecycleCallbacks(this)
            // This process-level observer is what delivers the ON_START and ON_STOP methods above.
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)

            recordChannel()

            // When the agreement has not been accepted at start-up, this method does not call
            // initAnalytics.
            if (AgreementStore.getAgreementStatus()) {
                initAnalytics()
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installs secondary dex files before onCreate runs, so classes from them can be loaded
        // during start-up.
        MultiDex.install(base)
    }

    companion object {
        /**
         * Delegates.notNull makes a read before onCreate assigns it throw IllegalStateException.
         */
        var CONTEXT: Context by Delegates.notNull()
    }

    fun getProcessName(context: Context): String? {
        // From Android P the platform reports the name directly; older versions read
        // /proc/self/cmdline, whose arguments are NUL-separated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        var processName: String? = null
        try {
            val reader = BufferedReader(FileReader(File("/proc/self/cmdline")))
            var processName: String = reader.use { it.readLine() }
            // Every character up to and including space is trimmed, so the NUL padding goes too:
            // "com.mc.camera.beautifulplus\0\0" becomes "com.mc.camera.beautifulplus". An input
            // that is entirely trimmable gives an empty string.
            return processName.trim { it <= ' ' }
        } catch (e: Exception) {
            e.printStackTrace()
            // On any read failure the result is null; onCreate's name comparison then fails,
            // leaving the process without the main set-up.
            return processName
        }
    }

    fun recordChannel() {
        // Stores the channel under the key "dst_chl" through MmkvUtil on every main-process start.
        MmkvUtil.set("dst_chl", ChannelUtil.getChannel(this))
    }


    fun initAnalytics() {
        // preInit runs before init with the same channel from ChannelUtil.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", ChannelUtil.getChannel(this))
        UMConfigure.init(
            this,
            "YOUR_UMENG_APPKEY",
            ChannelUtil.getChannel(this),
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true);//支持多进程打点
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Start) {
        LogUtils.e("application timer Start")
        // duration becomes the tick count; the first tick comes one second later, so a duration of
        // 1 finishes on that first tick.
        remainingSeconds = state.duration
        people = state.people
        number = state.number
        isVoice = state.isVoice
        vibration = state.vibration
        style = state.style
        timerHandler.sendEmptyMessageDelayed(100, 1000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimerState.Pause) {
        LogUtils.e("application timer Pause")
        // Pause itself is never stored; it is re-posted as Paused with the same values, and the
        // Paused subscriber below stores it and cancels ticks.
        EventBus.getDefault().post(
            TimerState.Paused(
                tick = event.duration,
                people = event.people,
                number = event.number,
                isVoice = event.isVoice,
                vibration = event.vibration,
                style = event.style
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Paused) {
        LogUtils.e("application timer Paused")
        Config.timerState = state
        // Drops every queued tick; remainingSeconds keeps its value, and only a new Start re-arms
        // the handler, resetting the count from its own duration.
        timerHandler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Finished) {
        LogUtils.e("application timer Finished")
        Config.timerState = state
        timerHandler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Idle) {
        LogUtils.e("application timer Idle")
        Config.timerState = state
        timerHandler.removeCallbacksAndMessages(null)
    }

    override fun onTerminate() {
        // Unregisters and cancels ticks so no handler message outlives the EventBus subscription.
        EventBus.getDefault().unregister(this)
        timerHandler.removeCallbacksAndMessages(null)
        super.onTerminate()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig != null && newConfig.fontScale != 1f) {//非默认值
            resources
        }
        super.onConfigurationChanged(newConfig)
    }
}
