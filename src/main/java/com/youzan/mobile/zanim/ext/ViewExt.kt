/*
 * Sets elevation in dp on views, doing nothing before Lollipop.
 */
package com.youzan.mobile.zanim.ext

import android.os.Build
import android.view.View

inline fun View.setElevationCompat(elevation: Float) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        this.elevation = context.dip2Px(elevation).toFloat()
    }
}
