/*
 * URL span that hands its URL to a settable callback on click instead of running URLSpan's default
 * click handling.
 */
package com.youzan.mobile.zanim.frontend.conversation.span

import android.os.Parcel
import android.text.style.URLSpan
import android.view.View

class IMURLSpan : URLSpan {

    constructor(url: String) : super(url)
    constructor(src: Parcel) : super(src)

    var listener: ((String) -> Unit)? = null

    /**
     * With no listener set, a click does nothing.
     */
    override fun onClick(widget: View) {
        listener?.let {
            it(url)
        }
    }

    fun setOnUrlClickListener(listener: (String) -> Unit) {
        this.listener = listener
    }
}
