/*
 * Lets the user pick one of four caller styles from a two-column grid and returns it. The incoming
 * style extra marks the starting choice. Taps move the single check mark and mPosition. Save
 * returns the style at mPosition as selectStyle with result code 103. The back button finishes
 * without setting a result.
 */
package com.mc.camera.beautifulplus.ui.mulcall

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import com.mc.camera.beautifulplus.util.StatusBarUtil

class SelectStyleActivity : BaseActivity() {
    lateinit var itemList:ArrayList<StyleItem>
    var styleItemAdapter: WQStyleItemAdapter? = null
    /**
     * Holds an index into itemList, not a style number; with this list order, style equals index
     * plus 1.
     */
    var mPosition=0
    override fun initV(savedInstanceState: Bundle?) {
        var topBar=findViewById<RelativeLayout>(R.id.rl_style_top)
        StatusBarUtil.setPaddingSmart(this,topBar)
        StatusBarUtil.darkMode(this,true)
        val style = intent.getIntExtra("style", 0)


        // An item is checked only when its number equals the incoming style. For 0 or any value
        // outside 1 to 4, none is checked, indexOfFirst gives -1 and mPosition becomes 0, so Save
        // returns style 1.
        itemList=(
                arrayListOf(
                    StyleItem(1,R.mipmap.ic_call_style_1,style==1),
                    StyleItem(2,R.mipmap.ic_call_style_2,style==2),
                    StyleItem(3,R.mipmap.ic_call_style_3,style==3),
                    StyleItem(4,R.mipmap.ic_call_style_4,style==4)
                ))
        // Start from the already chosen style so saving without a tap keeps it
        mPosition=itemList.indexOfFirst { it.isCheck }.coerceAtLeast(0)
        // Vertical scrolling is turned off, so the four items stay fixed in two rows of two.
        val gridLayoutManager: GridLayoutManager = object : GridLayoutManager(this, 2, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        findViewById<RecyclerView>(R.id.rcv_style).layoutManager =gridLayoutManager
        styleItemAdapter = WQStyleItemAdapter()
        findViewById<RecyclerView>(R.id.rcv_style).adapter =styleItemAdapter
        styleItemAdapter?.setNewInstance(itemList)
        styleItemAdapter?.setOnItemClickListener { adapter, view, position ->
            mPosition=position
            itemList.forEach { it.isCheck=false }
            // The loop has just cleared every flag, so this toggle always sets true, leaving
            // exactly one checked item.
            itemList[position].isCheck=!itemList[position].isCheck
            styleItemAdapter?.notifyDataSetChanged()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            val intent= Intent();
            intent.putExtra("selectStyle",itemList[mPosition].style)
            setResult(103,intent)
            finish()
        }
    }

    override fun initD() {
    }

    override fun setLayoutId(): Int=R.layout.activity_select_style
}
