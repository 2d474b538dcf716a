/*
 * Shows a "#keyword# " tag followed by an excerpt of the text that keeps a highlight term in view,
 * and colours the highlight in both the tag and the body. setTextWithKeyword first shows the raw
 * text and stores keyword and highlight. A pre-draw listener then runs once, reads the resulting
 * layout to choose which lines before the highlight to keep, rebuilds the text with the tag, and
 * passes it to stylify for colouring. The ellipsize helpers measure the tag with the view's paint
 * so the excerpt leaves room for it.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import com.youzan.mobile.zanim.R

internal class AutoEllipsizeTextView2 : AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    /**
     * setTextWithKeyword stores both fields, and the listener and stylify read them later. A null
     * or empty keyword means no tag is added.
     */
    private var keyword: String? = null
    private var highlight: String? = null

    /**
     * Shrinks the text to the current layout width, cutting at the given position, so it needs a
     * completed layout.
     */
    private fun calculateEllipsize(text: CharSequence, atPosition: TextUtils.TruncateAt): CharSequence {
        val layout = layout
        val layoutWidth = layout.width.toFloat()
        return TextUtils.ellipsize(text, paint, layoutWidth, atPosition)
    }

    /**
     * Computes the room left after the tag. With a layout width of 300 and a tag width of 80, the
     * text is ellipsized to 220. If the tag is wider than the layout, say 350, only the excess of
     * 50 is subtracted, giving 250. With no keyword the full width is used.
     */
    private fun calculateKeywordEllipsize(text: CharSequence, atPosition: TextUtils.TruncateAt): CharSequence {
        val layout = layout
        val layoutWidth = layout.width
        val p = paint
        var keywordWidth = 0f
        keyword?.let {
            keywordWidth = p.measureText("#${it}# ")
        }
        val surePlace: Float = if (keywordWidth > layoutWidth) {
            keywordWidth - layoutWidth
        } else {
            keywordWidth
        }
        return TextUtils.ellipsize(text, p, layoutWidth - surePlace, atPosition)
    }

    /**
     * Starts from the bare highlight slice [start, end) and widens it by one character on each
     * side per pass, adding "…" to each side that is still cut. It returns the last window that
     * stayed under the view width minus the tag width. If even the first window is too wide, it
     * returns the bare slice without ellipses. Once the whole text fits, it returns the whole
     * text.
     */
    private fun calculateSidesEllipsize(text: CharSequence, start: Int, end: Int): CharSequence {
        val ellipsize = "\u2026"
        val p = paint
        var keywordWidth = 0f
        keyword?.let {
            keywordWidth = p.measureText("#${it}# ")
        }
        // Uses the full view width, padding included.
        val maxWidth = width - keywordWidth
        val wholeLength = text.length
        var charSequence: CharSequence = text.subSequence(start, end)
        var leftOffset = 0
        var rightOffset = 0
        // Grow the range around [start, end) and keep the last variant that still fits
        while (true) {
            var subEnd = end + rightOffset
            var subText: CharSequence = text.subSequence(start - leftOffset, subEnd)
            if (leftOffset != start) {
                subText = TextUtils.concat(ellipsize, subText)
            }
            if (subEnd < wholeLength) {
                subText = TextUtils.concat(subText, ellipsize)
            }
            if (!(paint.measureText(subText, 0, subText.length) < maxWidth)) {
                return charSequence
            }
            if (leftOffset == start && subEnd == text.length) {
                return subText
            }
            if (leftOffset < start) {
                leftOffset++
            }
            subEnd++
            if (subEnd <= text.length) {
                rightOffset++
            }
            charSequence = subText
        }
    }

    /**
     * Expects the text to begin with "#keyword# " whenever keyword is non-empty, and every call in
     * the listener builds it that way. A match of highlight inside keyword is coloured one
     * position to the right to skip the leading "#". The body search then starts after the tag.
     * Example: keyword "ab" with highlight "b" gives a span over [2,3) of "#ab# ...", and the body
     * search starts at offset 4. Only the first match in the body is coloured.
     */
    private fun stylify(text: CharSequence?): CharSequence? {
        val highlight = highlight
        if (TextUtils.isEmpty(highlight) || highlight == null) {
            return text
        }
        val builder: SpannableStringBuilder = SpannableStringBuilder(text)
        var ignoreOffset = 0
        var index = 0
        val keyword = keyword
        if (!TextUtils.isEmpty(keyword) && keyword != null) {
            index = TextUtils.indexOf(keyword, highlight)
            if (index >= 0) {
                builder.setSpan(
                        ForegroundColorSpan(context.resources.getColor(R.color.zanim_quick_reply_keyword_color)),
                        index + 1,
                        index + 1 + highlight.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ignoreOffset += keyword.length + 2
            }
        }
        // When highlight was not found in keyword, ignoreOffset stays 0 and the search starts at
        // the beginning of the text.
        index = TextUtils.indexOf(text, highlight, ignoreOffset)
        if (index >= 0) {
            builder.setSpan(
                    ForegroundColorSpan(context.resources.getColor(R.color.zanim_quick_reply_keyword_color)),
                    index,
                    index + highlight.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return builder
    }

    /**
     * Each call registers a new listener, which reads whatever keyword and highlight hold when it
     * fires.
     */
    fun setTextWithKeyword(text: CharSequence, keyword: String?, highlight: String?) {
        setText(text)
        this.keyword = keyword
        this.highlight = highlight
        viewTreeObserver.addOnPreDrawListener(EllipsizeOnPreDraw())
    }

    inner class EllipsizeOnPreDraw : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // The listener is removed first so that the text assignments below, which cause
            // another layout and draw, do not run it again.
            viewTreeObserver.removeOnPreDrawListener(this)
            this@AutoEllipsizeTextView2.highlight?.let {
                val layout = layout
                val text = text
                val numberOfLines = layout.lineCount
                val start = text.indexOf(it)
                if (start >= 0) {
                    val lineIndex = layout.getLineForOffset(start)
                    val lineStart = layout.getLineStart(lineIndex)
                    val lineEnd = layout.getLineEnd(lineIndex)
                    if (lineIndex != 0 && numberOfLines != 1 && maxLines != 1) {
                        val surePlace = Math.min(maxLines - 1, lineIndex)
                        val seq = StringBuilder("")
                        if (!TextUtils.isEmpty(keyword)) {
                            seq.append("#${keyword}# ")
                        }
                        for (i in surePlace downTo 1) {
                            val endLineIndex = lineIndex - i
                            val endStart = layout.getLineStart(endLineIndex)
                            val endEnd = layout.getLineEnd(endLineIndex)
                            // Only the earliest kept line is shortened, with room reserved for the
                            // tag.
                            if (i == surePlace) {
                                seq.append(calculateKeywordEllipsize(text.substring(endStart until endEnd), TextUtils.TruncateAt.START))
                            } else {
                                seq.append(text.substring(endStart until endEnd))
                            }
                        }
                        seq.append(text.substring(lineStart until text.length))
                        this@AutoEllipsizeTextView2.text = stylify(seq)
                    } else if (numberOfLines > 1 && maxLines > 1) {
                        val seq = StringBuilder("")
                        if (!TextUtils.isEmpty(keyword)) {
                            seq.append("#${keyword}# ")
                        }
                        seq.append(text)
                        this@AutoEllipsizeTextView2.text = stylify(seq)
                    } else {
                        val transformed = calculateSidesEllipsize(text, start, start + it.length)
                        val seq = StringBuilder("")
                        if (!TextUtils.isEmpty(keyword)) {
                            seq.append("#${keyword}# ")
                        }
                        seq.append(transformed)
                        this@AutoEllipsizeTextView2.text = stylify(seq)
                    }
                    // Returning false cancels this draw so that the rebuilt text is drawn instead.
                    return false
                } else {
                    // When the highlight is not in the text, the tag and the full text are shown,
                    // and the current draw goes ahead.
                    val seq = StringBuilder("")
                    if (!TextUtils.isEmpty(keyword)) {
                        seq.append("#${keyword}# ")
                    }
                    seq.append(text)
                    this@AutoEllipsizeTextView2.text = stylify(seq)
                    return true
                }
            }
            // With a null highlight, the text set by setTextWithKeyword stays as it is, without a
            // tag.
            return true
        }
    }
}
