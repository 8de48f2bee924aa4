/*
 * Lists five start times (5, 10, 20, 30 and 40) and checks the one that matches the incoming time
 * extra. Tapping any row returns its value as selectTime with result code 102 and closes at once.
 * Back closes without a result.
 */
package com.mc.camera.beautifulplus.ui.mulcall

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.util.StatusBarUtil

class StartTimeActivity : BaseActivity() {
    lateinit var itemList:ArrayList<TimeItem>
    var timeItemAdapter: WQTimeItemAdapter? = null
    override fun initV(savedInstanceState: Bundle?) {

        var topBar=findViewById<RelativeLayout>(R.id.rl_time_top)
        StatusBarUtil.setPaddingSmart(this,topBar)
        StatusBarUtil.darkMode(this,true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        val time = intent.getIntExtra("time", 0)

        // A time not in this list, such as the default 0, leaves every row unchecked.
        itemList=(
                arrayListOf(
                    TimeItem(5,time==5),
                    TimeItem(10,time==10),
                    TimeItem(20,time==20),
                    TimeItem(30,time==30),
                    TimeItem(40,time==40)
                ))
        // Vertical scrolling is turned off, so all five rows stay in place.
        val linearLayoutManager: LinearLayoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        findViewById<RecyclerView>(R.id.rcv_time_item).layoutManager =linearLayoutManager
        timeItemAdapter = WQTimeItemAdapter()
        findViewById<RecyclerView>(R.id.rcv_time_item).adapter =timeItemAdapter
        timeItemAdapter?.setNewInstance(itemList)
        timeItemAdapter?.setOnItemClickListener { adapter, _, position ->
            itemList.forEach { it.isCheck=false }
            // Clearing first means this toggle always checks the tapped row. The refresh is shown
            // only briefly, since finish follows in the same handler.
            itemList[position].isCheck=!itemList[position].isCheck
            timeItemAdapter?.notifyDataSetChanged()
            val intent= Intent();
            intent.putExtra("selectTime",itemList[position].time)
            setResult(102,intent)
            finish()
        }
    }

    override fun initD() {
    }

    override fun setLayoutId(): Int=R.layout.activity_start_time
}
