package com.youzan.mobile.zanim.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Time texts of the IM screens. Times are in milliseconds.
 */
object DateUtil {

    /**
     * Time header in a chat: "HH:mm" today, "昨天 HH:mm" yesterday, "yyyy-MM-dd HH:mm" before.
     */
    @JvmStatic
    fun getConversationTime(time: Long): String = when (daysAgo(time)) {
        0 -> format("HH:mm", time)
        1 -> "昨天 " + format("HH:mm", time)
        else -> format("yyyy-MM-dd HH:mm", time)
    }

    /**
     * Last-message time in the conversation list: "HH:mm" today, "昨天" yesterday, "MM-dd" this
     * year, "yyyy-MM-dd" before.
     */
    @JvmStatic
    fun getTime(time: Long): String {
        if (time <= 0L) return ""
        val days = daysAgo(time)
        return when {
            days == 0 -> format("HH:mm", time)
            days == 1 -> "昨天"
            sameYear(time) -> format("MM-dd", time)
            else -> format("yyyy-MM-dd", time)
        }
    }

    /**
     * Playback position in milliseconds as "mm:ss".
     */
    @JvmStatic
    fun updateTimeFormat(millis: Int): String {
        val seconds = millis / 1000
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)
    }

    /**
     * Current time as a file name stem, "yyyyMMddHHmmss".
     */
    @JvmStatic
    fun getDate(): String = format("yyyyMMddHHmmss", System.currentTimeMillis())

    private fun format(pattern: String, time: Long): String =
            SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))

    private fun startOfDay(time: Long): Long = Calendar.getInstance().apply {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun daysAgo(time: Long): Int =
            ((startOfDay(System.currentTimeMillis()) - startOfDay(time)) / (24 * 60 * 60 * 1000L)).toInt()

    private fun sameYear(time: Long): Boolean {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = time }
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
    }
}
