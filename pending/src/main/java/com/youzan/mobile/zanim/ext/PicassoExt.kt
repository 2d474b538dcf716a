package com.youzan.mobile.zanim.ext

import a.n.a.u
import a.n.a.y

import android.text.TextUtils
import android.widget.ImageView

import com.youzan.mobile.zanim.R

fun u.safeLoadImage(
    targetWidth: Int,
    targetHeight: Int,
    url: String?,
    view: ImageView
) {
    // Null or empty URLs load the default avatar; otherwise the default avatar drawable is also
    // passed for the URL request.
    if (TextUtils.isEmpty(url)) {
        val creator: y = this@safeLoadImage.a(R.drawable.zanim_avatar_default)
        creator.b.a(
            targetWidth,
            targetHeight
        )
        creator.a(
            view,
            null
        )
    } else {
        val creator: y = this@safeLoadImage.a(url)
        creator.b.a(
            targetWidth,
            targetHeight
        )
        creator.a(R.drawable.zanim_avatar_default)
        creator.a(
            view,
            null
        )
    }
}
