/*
 * Hosts four tab fragments in R.id.content and switches between them from a bottom bar of four
 * LinearLayouts. initV sets up the status bar, creates the home fragment, shows it through
 * setDefaultFragment and then wires a click handler for each tab. Every handler works in one
 * transaction in the same order: hideFragment hides each fragment created so far, updateDefault
 * resets all tabs to their unselected look, the chosen fragment is added on first use or shown
 * after that, and its tab is styled and marked selected before the commit. The four nullable
 * fragment fields are the shared state that lets each fragment be built once and reused. A second
 * back press within 2 seconds finishes the activity.
 */
package com.mc.camera.beautifulplus.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.ImmersionBar
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.diary.DiaryFragment
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.ui.edit.ImageEditFragment
import com.mc.camera.beautifulplus.ui.home.MJHomeFragment
import com.mc.camera.beautifulplus.ui.mulcall.MulCallFragment
import com.mc.camera.beautifulplus.util.AuthService
import com.umeng.analytics.MobclickAgent

class MainActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initV(savedInstanceState: Bundle?) {
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true)
        bar.statusBarColor(R.color.main_status_bar)
        bar.init()
        loadTime = System.currentTimeMillis()
        // homeFragment must exist before setDefaultFragment runs, because that method dereferences
        // it with !!.
        if (homeFragment == null) {
            homeFragment = MJHomeFragment()
        }
        setDefaultFragment()
        val ll_one = findViewById<LinearLayout>(R.id.ll_one)
        ll_one.setOnClickListener {
            // Tapping the tab that is already selected returns early, so no empty transaction runs
            // and the status bar is not reconfigured.
            if (ll_one.isSelected)
                return@setOnClickListener
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // Every created fragment is hidden and every tab is cleared first, so that only the
            // fragment and tab set below stay visible and selected.
            hideFragment(fragmentTransaction)
            updateDefault()
            MobclickAgent.onEvent(this, "home")
            val config = ImmersionBar.with(this)
            config.statusBarDarkFont(true)
            config.init()
            // The fragment is added only on the first tap. Later taps show the same instance,
            // which keeps its view state between switches.
            if (homeFragment == null) {
                homeFragment = MJHomeFragment()
                fragmentTransaction.add(R.id.content, homeFragment!!)
            } else
                fragmentTransaction.show(homeFragment!!)
            val tv_one = findViewById<TextView>(R.id.tv_one)
            tv_one.setTextColor(resources.getColor(R.color.tab_text_selected))
            val iv_one = findViewById<ImageView>(R.id.iv_one)
            iv_one.setImageResource(R.mipmap.ic_tab_home_selected)
            ll_one.isSelected = true
            // commit() only schedules the transaction, so the fragment swap runs on a later
            // main-thread pass, after the tab styling above.
            fragmentTransaction.commit()
        }

        val ll_two = findViewById<LinearLayout>(R.id.ll_two)
        // Works the same way as the home tab for the image edit fragment, but sends no analytics
        // event.
        ll_two.setOnClickListener {
            if (ll_two.isSelected)
                return@setOnClickListener
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            updateDefault()
            val config = ImmersionBar.with(this)
            config.statusBarDarkFont(true)
            config.init()
            if (imageEditFragment == null) {
                imageEditFragment = ImageEditFragment()
                fragmentTransaction.add(R.id.content, imageEditFragment!!)
            } else {
                fragmentTransaction.show(imageEditFragment!!)
            }

            val tv_two = findViewById<TextView>(R.id.tv_two)
            tv_two.setTextColor(resources.getColor(R.color.tab_text_selected))
            val iv_two = findViewById<ImageView>(R.id.iv_two)
            iv_two.setImageResource(R.mipmap.ic_tab_edit_selected)
            ll_two.isSelected = true
            fragmentTransaction.commit()
        }
        val ll_three = findViewById<LinearLayout>(R.id.ll_three)
        ll_three.setOnClickListener {
            if (ll_three.isSelected)
                return@setOnClickListener
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            updateDefault()
            MobclickAgent.onEvent(this, "diary")
            val config = ImmersionBar.with(this)
            config.statusBarDarkFont(true)
            config.init()
            if (diaryFragment == null) {
                diaryFragment = DiaryFragment()
                fragmentTransaction.add(R.id.content, diaryFragment!!)
            } else
                fragmentTransaction.show(diaryFragment!!)
            val tv_three = findViewById<TextView>(R.id.tv_three)
            tv_three.setTextColor(resources.getColor(R.color.tab_text_selected))
            val iv_three = findViewById<ImageView>(R.id.iv_three)
            iv_three.setImageResource(R.mipmap.ic_tab_diary_selected)
            ll_three.isSelected = true
            fragmentTransaction.commit()
        }
        val ll_four = findViewById<LinearLayout>(R.id.ll_four)
        ll_four.setOnClickListener {
            if (ll_four.isSelected)
                return@setOnClickListener
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            updateDefault()
            MobclickAgent.onEvent(this, "mnicall")
            val config = ImmersionBar.with(this)
            config.statusBarDarkFont(true)
            config.init()
            if (mulCallFragment == null) {
                mulCallFragment = MulCallFragment()
                fragmentTransaction.add(R.id.content, mulCallFragment!!)
            } else
                fragmentTransaction.show(mulCallFragment!!)
            val tv_four = findViewById<TextView>(R.id.tv_four)
            tv_four.setTextColor(resources.getColor(R.color.tab_text_selected))
            val iv_four = findViewById<ImageView>(R.id.iv_four)
            iv_four.setImageResource(R.mipmap.ic_tab_call_selected)
            ll_four.isSelected = true
            fragmentTransaction.commit()
        }
        // getAuth runs on a new plain thread each time initV runs, and its result is not used
        // here.
        Thread {
            AuthService.getAuth()
        }.start()
    }

    override fun initD() {

    }

    /**
     * Fragments already held by the manager, such as ones restored from savedInstanceState, are
     * not referenced by the four fields. They are removed here, each in its own commit, so they
     * cannot stay stacked under the new home fragment.
     */
    private fun setDefaultFragment() {
        val fragments = supportFragmentManager.fragments
        if (fragments.size > 0) {
            for (fragment in fragments) {
                supportFragmentManager.beginTransaction().remove(fragment).commit()
            }
        }
        val config = ImmersionBar.with(this)
        config.statusBarDarkFont(true)
        config.init()
        val transaction = supportFragmentManager.beginTransaction()
        // Relies on homeFragment being non-null, which initV ensures before calling.
        transaction.add(R.id.content, homeFragment!!).commit()
        val tv_one = findViewById<TextView>(R.id.tv_one)
        tv_one.setTextColor(resources.getColor(R.color.tab_text_selected))
        val iv_one = findViewById<ImageView>(R.id.iv_one)
        iv_one.setImageResource(R.mipmap.ic_tab_home_selected)
        // Marking tab one selected makes a tap on the home tab right after launch do nothing.
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true
    }

    /**
     * Each field stays null until its tab is first opened. Once it is non-null, the fragment has
     * been added to R.id.content and is only shown or hidden from then on.
     */
    var homeFragment: MJHomeFragment? = null
    var imageEditFragment: ImageEditFragment? = null
    var mulCallFragment: MulCallFragment? = null
    var diaryFragment: DiaryFragment? = null
    /**
     * 隐藏fragment
     *
     * @param fragmentTransaction
     */
    private fun hideFragment(fragmentTransaction: FragmentTransaction) {
        // All four fields are checked rather than only the visible one, so no record of the
        // current tab is needed. Fields that are still null belong to tabs never opened and are
        // skipped.
        if (homeFragment != null) {
            fragmentTransaction.hide(homeFragment!!)
        }
        if (imageEditFragment != null) {
            fragmentTransaction.hide(imageEditFragment!!)
        }
        if (diaryFragment != null) {
            fragmentTransaction.hide(diaryFragment!!)
        }
        if (mulCallFragment != null)
            fragmentTransaction.hide(mulCallFragment!!)
    }

    /**
     * loadTime holds the time initV ran.
     */
    var loadTime: Long = 0
    /**
     * firstTime is the time of the last back press that showed the toast. It starts at 0, so the
     * first press always counts as more than 2 seconds.
     */
    var firstTime: Long = 0
    @SuppressLint("ResourceType")
    private fun updateDefault() {
        val ll_one = findViewById<LinearLayout>(R.id.ll_one)
        val ll_two = findViewById<LinearLayout>(R.id.ll_two)
        val ll_three = findViewById<LinearLayout>(R.id.ll_three)
        val ll_four = findViewById<LinearLayout>(R.id.ll_four)
        ll_one.isSelected = false
        ll_two.isSelected = false
        ll_three.isSelected = false
        ll_four.isSelected = false
        val ll_bot = findViewById<LinearLayout>(R.id.ll_bot)
        ll_bot.setBackgroundColor(resources.getColor(R.color.tab_bar_bg))
        val tv_one = findViewById<TextView>(R.id.tv_one)
        val tv_two = findViewById<TextView>(R.id.tv_two)
        val tv_three = findViewById<TextView>(R.id.tv_three)
        val tv_four = findViewById<TextView>(R.id.tv_four)
        tv_one.setTextColor(resources.getColor(R.color.tab_text_normal))
        tv_two.setTextColor(resources.getColor(R.color.tab_text_normal))
        tv_three.setTextColor(resources.getColor(R.color.tab_text_normal))
        tv_four.setTextColor(resources.getColor(R.color.tab_text_normal))
        val iv_one = findViewById<ImageView>(R.id.iv_one)
        iv_one.setImageResource(R.mipmap.ic_tab_home_normal)
        val iv_two = findViewById<ImageView>(R.id.iv_two)
        iv_two.setImageResource(R.mipmap.ic_tab_edit_normal)
        val iv_three = findViewById<ImageView>(R.id.iv_three)
        iv_three.setImageResource(R.mipmap.ic_tab_diary_normal)
        val iv_four = findViewById<ImageView>(R.id.iv_four)
        iv_four.setImageResource(R.mipmap.ic_tab_call_normal)
    }

    override fun onBackPressed() {
        // Example: a press at 10000 ms gives 10000 − 0 > 2000, so the toast shows and firstTime
        // becomes 10000. A press at 11500 gives 1500, which finishes the activity. A press at
        // 13000 instead gives 3000, so the toast shows again and the window restarts.
        val secondTime = System.currentTimeMillis()
        if (secondTime - firstTime > 2000) {                                         //如果两次按键时间间隔大于2秒，则不退出
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {
            finish()
        }
    }
}
