package com.mc.camera.beautifulplus.util

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

object MediaScannerConnectionUtils {
    /**
     * Asks the media scanner to index file so it shows in the gallery.
     */
    fun refresh(context: Context, file: File) {
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }
}
