/*
 * Replaces the default smooth scroll with one that brings the target item's top to the list's top,
 * moving at a fixed speed set per inch of screen.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical LinearLayoutManager whose smoothScrollToPosition snaps the target to the top at a
 * steady speed.
 */
class SmoothScrollLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START

            // Milliseconds per pixel: at 480 dpi, 50 / 480 ≈ 0.104, so a 1000-pixel scroll takes
            // about 104 ms.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                    MILLISECONDS_PER_INCH / displayMetrics.densityDpi
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    companion object {
        private const val MILLISECONDS_PER_INCH = 50f
    }
}
