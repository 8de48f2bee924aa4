/*
 * Shows a caller screen from intent extras: the people and number texts, a picture picked by the
 * style extra, and, each behind its own boolean extra, a repeating vibration and a ring from the
 * ring.aac asset. Both buttons only finish the activity. onDestroy then cancels the vibration and
 * releases the player, so sound and buzzing end with the screen.
 */
package com.mc.camera.beautifulplus.ui.mulcall

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Vibrator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.ui.base.BaseActivity
import java.io.IOException

class ReminderActivity : BaseActivity() {
    /**
     * Stays null unless the voice extra is true; isPlaying treats null as not playing.
     */
    var mMediaPlayer: MediaPlayer? = null
    var mVibrator: Vibrator? = null
    override fun initV(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_people).text = intent.getStringExtra("people")
        findViewById<TextView>(R.id.tv_number).text = intent.getStringExtra("number")

        if (intent.getBooleanExtra("vibration",false)) {
            playVibrate()
        }
        if (intent.getBooleanExtra("voice",false)) {
            openAssetMusics()
        }
        // Caller picture for the chosen style
        when (intent.getIntExtra("style",0)) {
            // A style outside 1 to 4, including the default 0, matches no branch, so the layout's
            // own image stays.
            1->findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.ic_caller_1)
            2->findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.ic_caller_2)
            3->findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.ic_caller_3)
            4->findViewById<ImageView>(R.id.iv_style).setImageResource(R.mipmap.ic_caller_4)
        }
        findViewById<LinearLayout>(R.id.ll_call_refuse).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_call_accept).setOnClickListener {
            finish()
        }
    }

    override fun initD() {
    }

    override fun setLayoutId(): Int=R.layout.activity_reminder

    private fun openAssetMusics() {
        try {
            val fileDescriptor = assets.openFd("ring.aac")
            mMediaPlayer=MediaPlayer()
            // use closes the asset descriptor once the data source is set. prepare then loads
            // synchronously, and since no looping is set, the ring plays once.
            fileDescriptor.use { mMediaPlayer?.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
            mMediaPlayer?.prepare()
            mMediaPlayer?.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun isPlaying():Boolean{
        return if (mMediaPlayer==null) {
            false
        } else {
            mMediaPlayer!!.isPlaying
        }
    }
    private fun  pause(){
        if (!isPlaying()){
            return
        }
        mMediaPlayer!!.pause()
    }

    private fun playVibrate() {
        if (mVibrator == null){
            mVibrator= getSystemService (VIBRATOR_SERVICE) as Vibrator
        }
        if (!mVibrator!!.hasVibrator()){
            return
        }
        // The pattern waits 100 ms, buzzes 200, waits 100 and buzzes 200. Repeat index 0 restarts
        // it endlessly until cancel in onDestroy.
        mVibrator!!.vibrate(longArrayOf(100,200,100,200),0)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mVibrator != null) {
            mVibrator!!.cancel()
            mVibrator=null
        }
        if (isPlaying()) {
            pause()
        }
        mMediaPlayer?.release()
        mMediaPlayer=null
    }
}
