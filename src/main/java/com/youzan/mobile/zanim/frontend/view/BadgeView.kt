/*
 * Callers pass the raw count each time, and setBadgeCount alone decides the visibility and the
 * text shown.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * Unread badge: shows the count ("99+" above 99) and hides itself at zero.
 */
class BadgeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setBadgeCount(count: Int) {
        // Negative counts are handled like zero. Examples: 99 shows "99", and 100 shows "99+". The
        // text is left as it was while the badge is hidden.
        if (count <= 0) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            text = if (count > 99) "99+" else count.toString()
        }
    }
}
