/*
 * On every draw, a rounded rectangle matching the current size is rebuilt and the canvas is
 * clipped to it before ImageView draws. Scaling, padding and the bitmap itself stay ImageView's
 * work.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image of a chat bubble: the picture is clipped to a rounded bubble shape.
 */
class ChatImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * 6dp converted to pixels, for example 18px at density 3.
     */
    private val radius = 6 * resources.displayMetrics.density
    private val clipPath = Path()
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        // The path object is reused across draws, so it must be cleared first; otherwise shapes
        // from earlier sizes would pile up.
        clipPath.reset()
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // Saving and restoring the canvas keeps the clip limited to this draw, so it does not
        // remain on the canvas after onDraw.
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
