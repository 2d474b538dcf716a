/*
 * Activity extension that copies the default display's width and height in pixels into a
 * ScreenMetrics.
 */
package com.youzan.mobile.zanim.util

import android.app.Activity
import android.util.DisplayMetrics

fun Activity.getScreenMetrics(): ScreenMetrics {
    val metrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(metrics)
    return ScreenMetrics(metrics.widthPixels, metrics.heightPixels)
}
