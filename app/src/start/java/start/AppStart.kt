/*
 * Boots the app's launcher screen under Robolectric with native graphics and reports what ends up
 * on screen. The init block runs for each test instance, so both servers are started and their URL
 * strings are stored in api.newUrl and api.bdUrl before start() runs. start() resolves and builds
 * the launcher activity, advances the paused main looper, and may follow one started activity
 * after the agree tap. It then passes the top window and any showing dialog to texts() for
 * printing and to shot() for the PNG.
 */
package start

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mc.camera.beautifulplus.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.AppBackend
import standin.ImageProcessApi
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * The start command (tools/start.sh): opens the app as Android would, hosted by Robolectric.
 * Starts the stand-in servers and points the app's hosts at them, creates the application and the
 * manifest's launcher activity, lets the main looper run, then prints the top activity and its texts
 * and writes a PNG of its window. With -Dstart.agree=true it taps "agree" and lets 3 s pass.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    init {
        System.setProperty("api.newUrl", AppBackend(File("../stubs/server/update-config.json")).start())
        System.setProperty("api.bdUrl", ImageProcessApi().start())
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Throws if the manifest declares no launcher activity; the intent's component names the
        // activity class to build.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start, resume and visible; top is reassigned
        // if the agree tap starts another activity.
        var top: Activity = Robolectric.buildActivity(cls, launch).setup().get()
        // The main looper is paused under Robolectric, so posted and delayed work due within one
        // second only runs when the clock is advanced here.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        if (System.getProperty("start.agree") == "true") {
            // Every step is a safe call, so if there is no dialog or no tv_agree view, the tap is
            // skipped without error.
            ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_agree)?.performClick()
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            // nextStartedActivity removes and returns the first intent the activity started.
            // Robolectric does not launch it itself, so it is built here, and only that one is
            // followed.
            shadowOf(top).nextStartedActivity?.let { next ->
                @Suppress("UNCHECKED_CAST")
                top = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
        // The latest dialog may already be dismissed; isShowing drops it so it is neither printed
        // nor drawn.
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("top activity: ${top.javaClass.name}")
        texts(top.window.decorView).forEach { println("  text: $it") }
        dialog?.let { d -> println("dialog: ${d.javaClass.name}"); texts(d.window!!.decorView).forEach { println("  text: $it") } }
        // Relative to the working directory and named by the activity's simple name, so a later
        // run on the same activity overwrites the file.
        val out = File("target/start/${top.javaClass.simpleName}.png")
        out.parentFile.mkdirs()
        FileOutputStream(out).use { shot(top, dialog).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }

    /**
     * Depth-first in child order. A non-visible view hides its whole subtree, TextView subclasses
     * such as Button count as text, and blank strings are dropped.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Lays the window out at a fixed 720x1280 px whatever the configured screen is. The dialog is
     * measured up to 648 px wide (720 * 9 / 10) and centred, so a 648x400 dialog lands at (36,
     * 440) over a roughly half-opaque black wash. save() and restore() keep that offset from
     * affecting later drawing.
     */
    private fun shot(activity: Activity, dialog: Dialog?): Bitmap {
        val w = 720; val h = 1280
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, w, h)
        root.draw(canvas)
        dialog?.window?.decorView?.let { d ->
            canvas.drawARGB(0x80, 0, 0, 0)
            d.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST))
            d.layout(0, 0, d.measuredWidth, d.measuredHeight)
            canvas.save()
            canvas.translate((w - d.measuredWidth) / 2f, (h - d.measuredHeight) / 2f)
            d.draw(canvas)
            canvas.restore()
        }
        return bmp
    }
}
