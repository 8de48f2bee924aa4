/*
 * A ContentProvider that install registers under the media authority. It keeps each inserted image
 * as a real File whose list index is its row id. The top-level helpers open screens from
 * MainActivity, decode saved files and wait on the main looper.
 */
package com.mc.camera.beautifulplus.ui.camera

import android.app.Activity
import android.content.*
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore.MediaColumns.*
import android.view.View
import com.mc.camera.beautifulplus.ui.MainActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** MediaStore over real files (the given _data, else a new one named _display_name). */
class TestGallery : ContentProvider() {
    val files = ArrayList<File>()

    override fun onCreate() = true

    /**
     * Ignores projection, selection and order, and returns every file as (_id, _data) in insertion
     * order.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf("_id", DATA)).apply { files.forEachIndexed { i, f -> addRow(arrayOf(i, f.path)) } }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val file = values!!.getAsString(DATA)?.let(::File)
            ?: File(context!!.cacheDir, "gallery").apply { mkdirs() }.resolve(values.getAsString(DISPLAY_NAME))
        files += file
        // The id is the new index, files.size - 1 after the add. The stream suppliers make
        // openOutputStream and openInputStream on the returned Uri write and read that file.
        return ContentUris.withAppendedId(uri, files.size - 1L).also {
            with(shadowOf(context!!.contentResolver)) {
                registerOutputStreamSupplier(it) { file.outputStream() }
                registerInputStreamSupplier(it) { file.inputStream() }
            }
        }
    }

    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0

    companion object {
        fun install(): TestGallery = Robolectric.setupContentProvider(TestGallery::class.java, "media")
    }
}

/** Main screen, click [ids], start the screen opened. */
fun <T : Activity> openFromMain(screen: Class<T>, vararg ids: Int): T {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Idles after each click so the work it posts runs before the next click.
    ids.forEach { main.findViewById<View>(it).performClick(); idle() }
    return Robolectric.buildActivity(screen, shadowOf(main).nextStartedActivity).setup().get()
}

// decodeFile needs --add-opens java.base/java.io
fun File.bitmap() = inputStream().use { BitmapFactory.decodeStream(it)!! }

fun idle(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

/** Idles the main looper, [stepMs] of clock a try, until [done]. */
fun waitUntil(stepMs: Long = 100, done: () -> Boolean) {
    // This allows up to 500 tries, each with a 20 ms real sleep and stepMs of looper clock; the
    // default of 100 allows up to 50 seconds of clock.
    repeat(500) {
        if (done()) return
        Thread.sleep(20)
        idle(stepMs)
    }
    fail("timed out")
}
