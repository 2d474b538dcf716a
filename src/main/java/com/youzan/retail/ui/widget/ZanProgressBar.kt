/*
 * Draws a spinner: a full ring in cycleColor with an arc of progressAngle degrees in progressColor
 * on top. The arc's start angle comes from an animator that repeats 0 to 360 endlessly. The
 * animator starts at construction and again on attach, and ends on detach. Each onDraw posts
 * another invalidate, so redrawing continues for as long as the view is drawn.
 */
package com.youzan.retail.ui.widget

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import android.view.animation.LinearInterpolator
import com.youzan.retail.ui.R

class ZanProgressBar @JvmOverloads constructor(context: Context) : View(context, null, 0) {

    var progressColor = Color.WHITE
    var cycleColor = Color.RED
    var progressWidth = 0F
    var progressAngle = 108F //扇形角度

    /**
     * The setter feeds the animator's duration in milliseconds; the initial value of 1000 bypasses
     * the setter and is read directly by the animator's initializer.
     */
    var time: Long = 1000
        set(value) {
            field = value
            animator.duration = value
        }

    private val paint by lazy {
        Paint()
    }

    private lateinit var centerPoint: PointF

    private var centerRadius: Float = 0F

    fun resetPaint() {
        paint.reset()
        paint.isAntiAlias = true
        paint.isDither = true
        paint.isFilterBitmap = true
    }

    /**
     * Declared before the init block, so init's assignment to time finds the animator already
     * created.
     */
    private val animator = ValueAnimator.ofFloat(0F, 360F).apply {
        duration = time
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        start()
    }

    init {
        progressWidth = context.resources.getDimension(R.dimen.dp_2)
        context.obtainStyledAttributes(null, R.styleable.yzwidget_ZanProgressBar)?.apply {
            progressColor = getColor(R.styleable.yzwidget_ZanProgressBar_yzwidget_progressColor, Color.WHITE)
            cycleColor = getColor(R.styleable.yzwidget_ZanProgressBar_yzwidget_cycleColor, Color.GRAY)
            progressWidth = getDimension(R.styleable.yzwidget_ZanProgressBar_yzwidget_progressWidth, context.resources.getDimension(R.dimen.dp_2))
            progressAngle = getFloat(R.styleable.yzwidget_ZanProgressBar_yzwidget_progressAngle, 108F)
            // The attribute is read as a float and truncated to whole milliseconds.
            time = getFloat(R.styleable.yzwidget_ZanProgressBar_yzwidget_time, 1000F).toLong()

            recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!animator.isStarted) {
            animator.start()
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // end() jumps to the final value; onAttachedToWindow starts the animator again because it
        // is no longer started.
        animator.end()
    }

    override fun onDraw(canvas: Canvas?) {

        // 测量完之后各参数
        resetPaint()
        if (canvas != null) {
            // Drawing goes into an offscreen layer that restoreToCount merges back at the end.
            val saveCount = canvas.saveLayer(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat(), paint, Canvas.ALL_SAVE_FLAG)

            resetPaint()
            paint.color = cycleColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = progressWidth

            // Inset by half the stroke so the stroke stays inside the padding: a 16px view with a
            // 2px stroke and no padding gives a rect from 1 to 15 and a radius of 7.
            val rectF = RectF(paddingLeft + progressWidth / 2, paddingTop + progressWidth / 2, measuredWidth - paddingRight - progressWidth / 2, measuredHeight - paddingBottom - progressWidth / 2)
            centerRadius = (rectF.right - rectF.left) / 2
            centerPoint = PointF((rectF.right + rectF.left) / 2, (rectF.bottom + rectF.top) / 2)
            canvas.drawOval(rectF, paint)


            resetPaint()
            paint.style = Paint.Style.STROKE
            paint.color = progressColor
            paint.strokeWidth = progressWidth
            // Used as the arc's start angle, so 90 draws from 90 to 198 degrees when progressAngle
            // is 108.
            val angle = animator.animatedValue as Float
            val path = Path()
            path.addArc(RectF(centerPoint.x - centerRadius, centerPoint.y - centerRadius, centerPoint.x + centerRadius, centerPoint.y + centerRadius), angle, progressAngle)
            canvas.drawPath(path, paint)

            canvas.restoreToCount(saveCount)
        }

        // Requests the next frame no matter what the animator does, which keeps the arc moving.
        postInvalidate()
    }

    fun setInterpolator(interpolator: TimeInterpolator?) {
        animator.interpolator = interpolator
    }
}
