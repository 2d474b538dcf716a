/*
 * Shows a loading placeholder inline in a TextView, then swaps in an image fetched with Glide from
 * url and redraws the text. The first getDrawable call starts the load. When the image arrives,
 * subclasses see it through handleDrawable, reflection replaces the span's drawable, and picShowed
 * stops later calls from starting new loads.
 */
package com.youzan.mobile.zanim.frontend.span

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.youzan.mobile.zanim.R

abstract class GlideImageSpan(var context: Context,
                              val url: String,
                              private val widget: TextView) : ImageSpan(context, R.drawable.phoenix_loading) {
    /**
     * Set only once a load has finished, so each getDrawable call before then starts another Glide
     * request.
     */
    private var picShowed: Boolean = false

    override fun getDrawable(): Drawable {
        if (!picShowed) {
            val drawableTarget = object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // Runs before the swap, so any change a subclass makes to the resource, such
                    // as its bounds, is already in place when the span draws it.
                    handleDrawable(resource)
                    // Swap the placeholder for the loaded drawable and drop the cached reference so the span redraws
                    val mDrawable = ImageSpan::class.java.getDeclaredField("mDrawable")
                    mDrawable.isAccessible = true
                    mDrawable.set(this@GlideImageSpan, resource)
                    val mDrawableRef = DynamicDrawableSpan::class.java.getDeclaredField("mDrawableRef")
                    mDrawableRef.isAccessible = true
                    mDrawableRef.set(this@GlideImageSpan, null)
                    picShowed = true
                    // Assigning the same text again makes the TextView lay out and draw its spans
                    // again, so getDrawable now returns the loaded image.
                    widget.text = widget.text
                }
            }
            Glide.with(context as Activity).asDrawable().load(url).into(drawableTarget)
        }
        return super.getDrawable()
    }

    abstract fun handleDrawable(draw: Drawable)
}
