/*
 * String helpers: a non-empty check and conversion of HTML to plain text.
 */
package com.youzan.mobile.zanim.ext

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils

fun notEmptyOrNull(text: String?) = !TextUtils.isEmpty(text)

@Suppress("DEPRECATION")
fun String.simplifyHtmlText(): String {
    // Parses the markup and clears all spans, e.g. "<b>hi</b>" becomes "hi".
    val sb = SpannableStringBuilder(Html.fromHtml(this))
    sb.clearSpans()
    return sb.toString()
}
