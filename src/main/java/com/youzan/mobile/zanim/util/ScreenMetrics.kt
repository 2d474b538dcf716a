/*
 * Width and height in pixels, as filled in by getScreenMetrics.
 */
package com.youzan.mobile.zanim.util

data class ScreenMetrics(val width: Int, val height: Int)
