/*
 * Before the image draws, the canvas is clipped to a rounded rectangle whose corner radius is half
 * the shorter side: a circle on a square view, a pill on a 100 by 60 view with radius 30.
 */
package com.youzan.mobile.zanim.frontend.view.round

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView clipped to a circle (the avatar shape of the message list).
 */
class RoundedImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val clipPath = Path()
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        // Reset so each draw's path holds only the shape for the current size.
        clipPath.reset()
        val radius = Math.min(width, height) / 2f
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
