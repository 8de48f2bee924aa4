package com.mc.camera.beautifulplus.ui.webview

import android.content.Context
import android.content.Intent

object H5Helper {
    /**
     * Opens the page whose URL is stored in MMKV under key. type tells the caller (0 settings,
     * 1 agreement dialog); both open the same page.
     */
    fun showWeb(context: Context, key: String, title: String, type: Int) {
        context.startActivity(
            Intent(context, MJWebBaseActivity::class.java)
                .putExtra("key", key)
                .putExtra("title", title)
        )
    }
}
