/*
 * Drives three custom views with synthetic touches and binds under Robolectric. It checks
 * OperateView's sticker drag, image bounds and delete corner, NoScrollViewPager's swipe switch,
 * and MJMinePAdapter's rebinding of a reused row. Touch events carry explicit event times, so a
 * swipe has a speed.
 */
package com.mc.camera.beautifulplus.customview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Point
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.mc.camera.beautifulplus.AppTest
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.adapter.MJMinePAdapter
import com.mc.camera.beautifulplus.bean.MJMinePicBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import photo.editor.operate.sticker.item.Sticker
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CustomViewTest : AppTest() {
    private val act = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun touch(v: View, action: Int, x: Int, y: Int, t: Long = 0) =
        v.dispatchTouchEvent(MotionEvent.obtain(0, t, action, x.toFloat(), y.toFloat(), 0))

    private fun bm(s: Int) = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888)

    @Test
    fun operateViewDragsTheTopStickerWithinTheImageAndDeletesIt() {
        val v = OperateView(act, null)
        v.setBg(bm(200))
        // Two identical 40-pixel stickers sit at the centre of the 200-pixel image; only the later
        // one in the list is expected to take the touches.
        val (under, top) = List(2) { Sticker(bm(40), 100, 100) }
        v.stickers = mutableListOf(under, top)
        touch(v, ACTION_DOWN, 100, 100)
        touch(v, ACTION_MOVE, 130, 110)
        touch(v, ACTION_MOVE, 230, 110) // off the image: dropped
        // The top sticker moved by the first drag, from 100,100 plus 30,10 to 130,110, while the
        // sticker under it stayed put.
        assertEquals(listOf(Point(100, 100), Point(130, 110)), v.stickers.map { it.position })
        // With the top sticker centred at 130,110, its top-left corner is at 110,90, about 3
        // pixels from this tap.
        touch(v, ACTION_DOWN, 112, 92) // the delete corner
        assertEquals(listOf(under), v.stickers)
    }

    @Test
    fun noScrollViewPagerIgnoresSwipesOnlyWhenSet() {
        val p = NoScrollViewPager(act)
        p.adapter = object : PagerAdapter() {
            override fun getCount() = 2
            override fun isViewFromObject(v: View, o: Any) = v === o
            override fun instantiateItem(c: ViewGroup, i: Int) = View(act).also { c.addView(it) }
        }
        // Attaching the pager and idling the looper gives it a layout and its pages before any
        // touch arrives.
        act.setContentView(p)
        ShadowLooper.idleMainLooper()
        // The same right-to-left swipe, from 280 to 30 over 60 ms, runs first with scrolling
        // blocked, when the pager stays on page 0, then with scrolling allowed, when it reaches
        // page 1.
        for (noScroll in listOf(true, false)) {
            p.setNoScroll(noScroll)
            for (i in 0..5) touch(p, if (i == 0) ACTION_DOWN else ACTION_MOVE, 280 - 50 * i, 150, 10L * i)
            touch(p, MotionEvent.ACTION_UP, 30, 150, 60)
            assertEquals(if (noScroll) 0 else 1, p.currentItem)
        }
    }

    @Test
    fun minePicturesListShowsItsPicturesAndRebindsARowWhoseFileIsGone() {
        val file = File(act.cacheDir, "m.png").apply { outputStream().use { bm(8).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val adapter = MJMinePAdapter(act, mutableListOf(MJMinePicBean(file.path), MJMinePicBean(file.path + ".gone")))
        val list = RecyclerView(act).apply { layoutManager = LinearLayoutManager(act) }
        list.adapter = adapter
        assertEquals(2, adapter.itemCount)
        adapter.isEdit(true)
        // One holder is bound in edit mode to row 0, whose file exists, then reused for row 1,
        // whose file is missing.
        val row = adapter.onCreateViewHolder(list, 0)
        adapter.onBindViewHolder(row, 0)
        assertEquals(View.VISIBLE, row.getView<View>(R.id.imageEdit).visibility)
        adapter.onBindViewHolder(row, 1) // the recycled row: no stale selection overlay
        assertEquals(View.GONE, row.getView<View>(R.id.imageEdit).visibility)
    }
}
