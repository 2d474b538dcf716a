/*
 * Instances come only from Builder, because the constructor is private. getItemOffsets and onDraw
 * both use hasDivider, so the gap reserved under a row and the line painted into it always agree.
 * The offset pushes the next row down by size pixels, and onDraw fills that gap.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a horizontal line of the given size and colour below every item but the last (and those
 * the visibility provider hides), inset by the margin on both sides.
 */
class HorizontalDivider private constructor(
        private val size: Int,
        color: Int,
        private val margin: Int,
        private val visibilityProvider: VisibilityProvider?
) : BaseDivider() {

    private val paint = Paint().apply {
        this.color = color
        style = Paint.Style.FILL
    }

    /**
     * The range 0 until count - 1 excludes the last row and also -1, which getChildAdapterPosition
     * returns for a view with no adapter position. For example, with 5 items only rows 0 to 3
     * qualify, and an empty adapter gives no rows. The provider is consulted only for rows in
     * range, and a null provider means the divider is shown.
     */
    private fun hasDivider(position: Int, parent: RecyclerView): Boolean {
        val count = parent.adapter?.itemCount ?: 0
        return position in 0 until count - 1 && visibilityProvider?.shouldHideDivider(position, parent) != true
    }

    /**
     * Only a bottom inset is reserved, so the line sits under its own row.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (hasDivider(parent.getChildAdapterPosition(view), parent)) {
            outRect.set(0, 0, 0, size)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The line spans the list's inner width, inset by the margin on each side.
        val left = parent.paddingLeft + margin
        val right = parent.width - parent.paddingRight - margin
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent.getChildAdapterPosition(child), parent)) {
                continue
            }
            // translationY is added so the line follows a row while it moves during item
            // animations.
            val top = child.bottom + Math.round(child.translationY)
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + size).toFloat(), paint)
        }
    }

    /**
     * The context is needed only by sizeResId and colorResId, which throw through !! if it is
     * null.
     */
    class Builder(private val context: Context?) {
        /**
         * Defaults: a 1px light grey line with no margin and no provider.
         */
        private var size = 1
        private var color = Color.LTGRAY
        private var margin = 0
        private var visibilityProvider: VisibilityProvider? = null

        fun size(size: Int) = apply { this.size = size }

        /**
         * Resolves a dimension resource to whole pixels.
         */
        fun sizeResId(sizeResId: Int) = apply { this.size = context!!.resources.getDimensionPixelSize(sizeResId) }

        fun color(color: Int) = apply { this.color = color }

        fun colorResId(colorResId: Int) = apply { this.color = ContextCompat.getColor(context!!, colorResId) }

        fun margin(margin: Int) = apply { this.margin = margin }

        fun visibilityProvider(provider: VisibilityProvider) = apply { this.visibilityProvider = provider }

        fun build() = HorizontalDivider(size, color, margin, visibilityProvider)
    }
}
