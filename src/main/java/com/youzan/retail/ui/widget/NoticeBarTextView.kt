/*
 * Reports itself as focused whenever it is limited to one line, so TextView behaviour that depends
 * on focus, such as marquee scrolling, runs without real focus.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * NoticeBar的TextView
 * 单行时始终视为已获得焦点
 */
class NoticeBarTextView : TextView {

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    override fun isFocused(): Boolean {
        return if (maxLines == 1) {
            true
        } else super.isFocused()
    }
}
