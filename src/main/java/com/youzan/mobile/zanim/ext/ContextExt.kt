/*
 * Context helpers that put plain text on the clipboard and convert dp to pixels.
 */
package com.youzan.mobile.zanim.ext

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

fun Context.copyTextToClipBoard(text: String) {
    (this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip = ClipData.newPlainText("label", text)
}

/**
 * Adding 0.5 rounds to nearest, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28.
 */
fun Context.dip2Px(dip: Float) = (dip * this.resources.displayMetrics.density + 0.5f).toInt()
