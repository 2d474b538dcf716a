/*
 * Returns the current process name: the platform call from API 28, else /proc.
 */
package com.youzan.mobile.zanim.util

import android.app.Application
import android.os.Build
import java.io.File

/**
 * Name of the current process.
 */
object ProcessUtil {

    @JvmStatic
    fun getProcessName(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        return try {
            // Trimming every char up to space strips the NUL bytes around cmdline.
            File("/proc/self/cmdline").readText().trim { it <= ' ' }
        } catch (e: Exception) {
            ""
        }
    }
}
