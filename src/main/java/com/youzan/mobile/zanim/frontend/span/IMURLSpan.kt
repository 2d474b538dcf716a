/*
 * A URL span whose click passes its URL to an optional listener in place of URLSpan's own click
 * handling; with no listener set, a click does nothing.
 */
package com.youzan.mobile.zanim.frontend.span

import android.os.Parcel
import android.text.style.URLSpan
import android.view.View

class IMURLSpan : URLSpan {
    constructor(url: String) : super(url)
    constructor(src: Parcel) : super(src)
    var listener : ((String) -> Unit)? = null

    override fun onClick(widget: View) {
        listener?.let {
            it(url)
        }
    }

    fun setOnUrlClickListener(listener: (url: String) -> Unit) {
        this.listener= listener
    }
}
