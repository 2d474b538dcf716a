/*
 * Glide helpers: one loads an avatar sized to the view's measured bounds, the other adapts a
 * ScaleView into a Glide target that forwards results to its Picasso-style callbacks.
 */
package com.youzan.mobile.zanim.ext

import com.squareup.picasso.Picasso

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.youzan.mobile.zanim.IMGlide
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.ScaleView

fun IMGlide.safeLoadAvatar(context: Context, imageUrl: String?, imageView: ImageView) {
    // Posting defers reading the size until the view has been laid out, so override gets real
    // dimensions instead of zero.
    imageView.post {
        val targetHeight = imageView.height
        val targetWidth = imageView.width

        // Null or empty URLs load the bundled default avatar; both branches show that avatar as
        // placeholder.
        if (TextUtils.isEmpty(imageUrl)) {
            IMGlide.with(imageView)
                .load(R.drawable.zanim_avatar_default)
                .override(targetWidth, targetHeight)
                .placeholder(R.drawable.zanim_avatar_default)
                .into(imageView)
        } else {
            IMGlide.with(imageView)
                .load(imageUrl)
                .override(targetWidth, targetHeight)
                .placeholder(R.drawable.zanim_avatar_default)
                .into(imageView)
        }
    }
}

/**
 * Failures are reported with a generic exception; successes are forwarded only when Glide delivers
 * a BitmapDrawable, always labelled as loaded from memory.
 */
fun ScaleView.toGlideTarget() = object : CustomViewTarget<ScaleView, Drawable>(this) {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        this@toGlideTarget.onBitmapFailed(
            Exception("fail"),
            errorDrawable
        )
    }

    // Clearing leaves the ScaleView's current image untouched.
    override fun onResourceCleared(placeholder: Drawable?) = Unit

    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        if (resource is BitmapDrawable) {
            this@toGlideTarget.onBitmapLoaded(
                resource.bitmap,
                Picasso.LoadedFrom.MEMORY
            )

        }
    }
}
