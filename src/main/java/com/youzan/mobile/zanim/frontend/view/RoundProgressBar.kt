/*
 * setMax and setProgress only store their values and call postInvalidate, which also works off the
 * UI thread. onDraw then reads those values to draw the ring, the arc starting at 12 o'clock, and
 * the integer percentage.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Circular progress (upload of a chat video): a grey ring with the done part drawn as a white arc
 * and the percentage in the middle.
 */
class RoundProgressBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * 3dp in pixels, used both as the stroke width and to inset the radius.
     */
    private val strokeWidth = 3 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()
    private var max = 100
    private var progress = 0

    @Synchronized
    fun setMax(max: Int) {
        // A zero or negative max falls back to 100, so onDraw never divides by zero.
        this.max = if (max > 0) max else 100
        postInvalidate()
    }

    @Synchronized
    fun setProgress(progress: Int) {
        // Clamps progress to the range from 0 to max. For example, 150 with max 100 is stored as
        // 100, and -5 is stored as 0.
        this.progress = Math.max(0, Math.min(progress, max))
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // Subtracting half the stroke keeps the stroke inside the view's bounds.
        val radius = Math.min(cx, cy) - strokeWidth / 2
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = Color.GRAY
        canvas.drawCircle(cx, cy, radius, paint)
        paint.color = Color.WHITE
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius)
        // -90 degrees starts the arc at the top. For example, progress 25 of 100 sweeps 90 degrees
        // clockwise.
        canvas.drawArc(oval, -90f, 360f * progress / max, false, paint)
        paint.style = Paint.Style.FILL
        paint.textSize = radius * 0.6f
        paint.textAlign = Paint.Align.CENTER
        // Integer division truncates, so progress 1 of max 3 shows "33%".
        val text = "${progress * 100 / max}%"
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline so the
        // text is centred vertically on cy.
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint)
    }
}
