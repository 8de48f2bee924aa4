package com.mc.camera.beautifulplus.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

object FileUtils {

    /**
     * Writes bitmap as a new JPEG in the app's Pictures folder and returns its absolute path.
     */
    fun saveBitmap(bitmap: Bitmap, context: Context): String {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        val file = File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", dir)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.absolutePath
    }

    /**
     * null for a null or blank path.
     */
    fun getFileByPath(filePath: String?): File? = if (filePath.isNullOrBlank()) null else File(filePath)

    fun readFileByBytes(filePath: String?): ByteArray? = getFileByPath(filePath)?.readBytes()

    /**
     * Decodes an encoded image; throws IllegalArgumentException when bytes are not one.
     */
    fun bytes2Bitmap(bytes: ByteArray): Bitmap =
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw IllegalArgumentException("bytes are not a decodable image")
}
