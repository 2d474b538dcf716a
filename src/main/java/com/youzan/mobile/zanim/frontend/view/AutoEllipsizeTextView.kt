/*
 * Shows an excerpt of the text that is centred on a keyword, with the keyword drawn in a fixed
 * colour and "..." marking each end that is cut off. When there is nothing to highlight,
 * setTextWithKeyword sets the plain text at once. Otherwise it hands the work to a pre-draw
 * listener that runs once, because the view's measured width decides how much context around the
 * keyword fits.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView

internal class AutoEllipsizeTextView : AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    private fun innerSetText(text: CharSequence) {
        super.setText(text)
    }

    fun setTextWithKeyword(text: CharSequence, keyword: String?) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword) || keyword == null || text.indexOf(keyword) < 0) {
            innerSetText(text)
            return
        }
        // Until this listener runs, the view keeps the text it showed before, and the new text
        // appears only in the next pre-draw pass.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.removeOnPreDrawListener(this)
                }
                val paint = paint
                val index = text.indexOf(keyword)
                if (index >= 0) {
                    val builder = SpannableStringBuilder(text)
                    val end = index + keyword.length
                    // The colour stays on every window cut from builder below, because subSequence
                    // and TextUtils.concat keep the spans of Spanned input.
                    builder.setSpan(
                            ForegroundColorSpan(Color.parseColor("#ED6A0C")),
                            index,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The available width leaves out the horizontal padding.
                    val maxWidth = width - paddingLeft - paddingRight
                    var leftOffset = 0
                    var rightOffset = 0
                    // Widen the window around the keyword on both sides until it no longer fits
                    while (true) {
                        // Each pass adds one character on the left until the text start is
                        // reached, and one on the right until the text end is reached. Example:
                        // for text "abcdefgh" with keyword "de" at index 3, the windows are
                        // "...de...", then "...cdef...", then "...bcdefg...", then "abcdefgh" with
                        // no dots.
                        var subEnd = end + rightOffset
                        var subText: CharSequence = builder.subSequence(index - leftOffset, subEnd)
                        if (leftOffset != index) {
                            subText = TextUtils.concat("...", subText)
                        }
                        if (subEnd < text.length) {
                            subText = TextUtils.concat(subText, "...")
                        }
                        // The loop stops at the first window whose width is not below maxWidth, or
                        // at the window that covers the whole text, and shows that window.
                        // Returning false cancels this draw so that the new text is drawn instead.
                        if (!(paint.measureText(subText, 0, subText.length) < maxWidth)
                                || leftOffset == index && subEnd == text.length) {
                            innerSetText(subText)
                            return false
                        }
                        if (leftOffset < index) {
                            leftOffset++
                        }
                        subEnd++
                        if (subEnd <= text.length) {
                            rightOffset++
                        }
                    }
                }
                return true
            }

        })
    }
}
