/*
 * Turns a bitmap delivered by Picasso into a cached bitmap sized for this view, clips it to a
 * nine-patch mask, and draws it placed by gravity. onBitmapLoaded stores the source and builds the
 * cached bitmap through transform once the view has a size. onLayout rebuilds it when the bounds
 * change, and onDraw positions it inside the layout frame. The canvas, matrix, value array and
 * mask are shared by every transform call instead of being allocated each time.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.youzan.mobile.zanim.R

/**
* A image container which scales a source image to display. It's used for IM
*/
@Suppress("unused")
class ScaleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Target {

    private val gravity: Int
    var source: Bitmap? = null
    private var complete: Bitmap? = null
    private val canvas = Canvas()
    private val transformMatrix = Matrix()
    private val matrixF = FloatArray(9)
    /**
     * The 100dp minimum is converted to pixels, so density 2 gives 200px. It becomes the fixed
     * height or width of the output for images with an extreme aspect ratio.
     */
    private val minWidth = Math.round(100 * resources.displayMetrics.density)
    private val minHeight = Math.round(100 * resources.displayMetrics.density)
    /**
     * Its paint uses DST_IN, so drawing the mask keeps the already drawn image only where the mask
     * is opaque. This cuts the image to the mask's shape.
     */
    private val mask: NinePatchDrawable
    /**
     * Holds the layout bounds in parent coordinates; drawFrame receives the box that Gravity.apply
     * computes from it.
     */
    private val currentFrame = Rect()
    val drawFrame = Rect()

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZanIM_ScaleView, defStyleAttr, 0)
        gravity = typedArray.getInt(R.styleable.ZanIM_ScaleView_android_gravity, Gravity.START or Gravity.CENTER_VERTICAL)
        val drawable = typedArray.getDrawable(R.styleable.ZanIM_ScaleView_zanim_mask)
        typedArray.recycle()
        // A missing mask attribute gives null, which falls to the else branch and throws, so every
        // ScaleView must declare a nine-patch mask.
        mask = drawable.run {
            when (this) {
                is NinePatchDrawable -> this
                else -> throw IllegalArgumentException("You should use NinePatchDrawable for mask")
            }
        }
        mask.apply {
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        // With no cached bitmap, onDraw draws nothing until the next bitmap arrives.
        complete = null
    }

    override fun onBitmapFailed(e: java.lang.Exception, errorDrawable: Drawable?) {
    }

    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        source = bitmap
        // Before layout the size is zero, so only the source is kept and onLayout builds the
        // output later.
        if (width == 0 || height == 0) {
            return
        }
        complete?.run {
            this.recycle()
        }
        complete = transform(source, mask)
        postInvalidate()
    }

    private fun transform(source: Bitmap?, mask: Drawable): Bitmap {
        val targetBitmap: Bitmap
        transformMatrix.reset()
        val width = width
        val height = height
        val sourceWidth = source!!.width
        val sourceHeight = source.height
        val aspectRatio = (sourceWidth) * 1.0 / sourceHeight
        // Handles ratios outside 0.5 to 2. For a 400x400 view, a 1000x300 source and minHeight
        // 200: scale is 0.667, the scaled width is 667, and the offset is -133. The image is
        // centred and cropped to 400x200.
        if (aspectRatio < 0.5 || aspectRatio > 2) {
            if (sourceWidth * height > width * sourceHeight) {
                val scale = 1.0f * minHeight / sourceHeight
                val newWidth = (width - (sourceWidth) * scale) * 0.5f
                val newHeight = 0f
                targetBitmap = Bitmap.createBitmap(width, minHeight, Bitmap.Config.ARGB_8888)
                mask.setBounds(0, 0, width, minHeight)
                transformMatrix.reset()
                transformMatrix.setScale(scale, scale)
                transformMatrix.postTranslate(Math.round(newWidth).toFloat(), Math.round(newHeight).toFloat())
            } else {
                // This branch handles tall images. The output is minWidth wide and as tall as the
                // view, with the scaled image centred vertically.
                val scale = 1.0f * minWidth / sourceWidth
                val newWidth = 0f
                val newHeight = (height - (sourceHeight) * scale) * 0.5f
                targetBitmap = Bitmap.createBitmap(minWidth, height, Bitmap.Config.ARGB_8888)
                mask.setBounds(0, 0, minWidth, height)
                transformMatrix.reset()
                transformMatrix.setScale(scale, scale)
                transformMatrix.postTranslate(Math.round(newWidth).toFloat(), Math.round(newHeight).toFloat())
            }
            canvas.setBitmap(targetBitmap)
            canvas.save()
            canvas.setMatrix(transformMatrix)
            canvas.drawBitmap(source, 0f, 0f, null)
            canvas.restore()
            // The mask is drawn after restore, so the scaling matrix doesn't affect it and its
            // bounds stay in bitmap pixels.
            mask.draw(canvas)
        } else {
            transformMatrix.reset()
            val src = RectF(0f, 0f, (sourceWidth).toFloat(), (sourceHeight).toFloat())
            val dst = RectF(0f, 0f, width.toFloat(), height.toFloat())
            // START scales uniformly to fit inside the view, aligned to the top left, so the
            // translations are zero. An 800x600 source in a 400x400 view gives scale 0.5 and a
            // 400x300 bitmap.
            transformMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START)
            transformMatrix.getValues(matrixF)
            // matrixF[0] and matrixF[4] are the x and y scales; matrixF[2] and matrixF[5] are the
            // translations.
            targetBitmap = Bitmap.createBitmap(Math.round(matrixF[0] * sourceWidth), Math.round(matrixF[4] * sourceHeight), Bitmap.Config.ARGB_8888)
            val drawableX = Math.round(matrixF[2])
            val drawableY = Math.round(matrixF[5])
            val drawableRight = Math.round(matrixF[0] * sourceWidth) + Math.round(matrixF[2])
            val drawableBottom = Math.round(matrixF[4] * sourceHeight) + Math.round(matrixF[5])
            canvas.setBitmap(targetBitmap)
            canvas.save()
            canvas.setMatrix(transformMatrix)
            canvas.drawBitmap(source, 0f, 0f, null)
            canvas.restore()
            mask.setBounds(drawableX, drawableY, drawableRight, drawableBottom)
            mask.draw(canvas)
        }
        return targetBitmap
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        currentFrame.set(left, top, right, bottom)
        // The output is rebuilt only when the layout bounds actually change and a source exists.
        if (changed && source != null) {
            complete = transform(source!!, mask)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        complete?.run {
            // Places a box as wide as the view and as tall as the cached bitmap within
            // currentFrame. The translate then converts that parent-space result to local
            // coordinates by subtracting the frame origin.
            Gravity.apply(gravity, width, complete!!.height, currentFrame, drawFrame)
            canvas.save()
            canvas.translate(drawFrame.left.toFloat() - currentFrame.left,
                    drawFrame.top.toFloat() - currentFrame.top)
            canvas.drawBitmap(complete!!, 0f, 0f, null)
            canvas.restore()
        }
    }
}
