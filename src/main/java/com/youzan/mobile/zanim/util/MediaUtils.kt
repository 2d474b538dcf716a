package com.youzan.mobile.zanim.util

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * Helpers of the recorded and played videos.
 */
object MediaUtils {

    @JvmStatic
    fun getFileSize(file: File): Long = if (file.exists()) file.length() else 0L

    /**
     * Saves the first frame of the video as "<video>.jpg" beside it and hands the file on.
     * Nothing is handed on when no frame can be read.
     */
    @JvmStatic
    fun getImageForVideo(videoPath: String, callback: (File) -> Unit) {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoPath)
            val frame = retriever.frameAtTime ?: return
            val file = File("$videoPath.jpg")
            FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            callback(file)
        } catch (e: Exception) {
        } finally {
            retriever.release()
        }
    }

    /**
     * Duration in seconds as "mm:ss".
     */
    @JvmStatic
    fun getTime(seconds: Int): String =
            String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)
}
