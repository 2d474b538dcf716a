package com.youzan.mobile.zanim.util

import android.graphics.Bitmap
import android.os.Environment
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * File helpers of the IM media messages: compression, file names, and the local file a sent
 * media url came from.
 */
object DownloadUtils {

    /**
     * Local file of each media url sent from this device (see interactionName).
     */
    private val localFiles = ConcurrentHashMap<String, String>()

    /**
     * Folder recorded videos are saved in.
     */
    @JvmStatic
    val videoPath: String
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath

    /**
     * Bitmap as JPEG bytes.
     */
    @JvmStatic
    fun toCompress(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
        return out.toByteArray()
    }

    /**
     * Remembers that the uploaded url came from this local file.
     */
    @JvmStatic
    fun interactionName(localFile: String?, url: String) {
        if (localFile != null) {
            localFiles[url] = localFile
        }
    }

    /**
     * The local file remembered for this url or path, or "" when there is none.
     */
    @JvmStatic
    fun getFileImgUrl(url: String?): String {
        if (url == null) return ""
        return localFiles[url] ?: ""
    }

    /**
     * Last path segment, with its extension.
     */
    @JvmStatic
    fun getExtensionFile(path: String): String = path.substringAfterLast(File.separatorChar)

    /**
     * Text before the last '.', e.g. "clip.mp4" gives "clip" and "12.5" gives "12".
     */
    @JvmStatic
    fun getFileName(name: String): String = name.substringBeforeLast('.')
}
