/*
 * Picasso helper loading an image resized to given dimensions, falling back to the default avatar.
 */
package com.youzan.mobile.zanim.ext

import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

import android.text.TextUtils
import android.widget.ImageView

import com.youzan.mobile.zanim.R

fun Picasso.safeLoadImage(
    targetWidth: Int,
    targetHeight: Int,
    url: String?,
    view: ImageView
) {
    // Empty or null URLs load the default avatar directly with no placeholder; real URLs show it
    // while loading.
    if (TextUtils.isEmpty(url)) {
        val creator: RequestCreator = this@safeLoadImage.load(R.drawable.zanim_avatar_default)
        creator.resize(
            targetWidth,
            targetHeight
        )
        creator.into(
            view,
            null
        )
    } else {
        val creator: RequestCreator = this@safeLoadImage.load(url)
        creator.resize(
            targetWidth,
            targetHeight
        )
        creator.placeholder(R.drawable.zanim_avatar_default)
        creator.into(
            view,
            null
        )
    }
}
