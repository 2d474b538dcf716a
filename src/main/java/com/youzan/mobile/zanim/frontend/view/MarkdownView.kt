/*
 * Shows a MessageMarkdown as one styled TextView inside this layout. setupMarkdown clears old
 * children and turns escaped newlines in the source into real ones. It then swaps each link or
 * image element's raw text for spanned text: links get an IMURLSpan that reports the url to
 * clickListener, and images get a span loaded through Glide plus a click span that opens
 * showImage. The listener is read while the spans are built, so it must be set before
 * setupMarkdown runs.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import app.image.loader.AdImageHelper
import com.youzan.mobile.zanim.ext.dip2Px
import com.youzan.mobile.zanim.frontend.conversation.span.ClickSpan
import com.youzan.mobile.zanim.frontend.span.GlideImageSpan
import com.youzan.mobile.zanim.frontend.span.IMURLSpan
import com.youzan.mobile.zanim.frontend.view.imagepreview.ImageViewer
import com.youzan.mobile.zanim.model.message.MessageMarkdown

class MarkdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Each call makes a new TextView, so every render starts from the same styling.
     * LinkMovementMethod is what lets the spans receive taps, and the params add a 10dp bottom
     * margin.
     */
    private fun getTextView(): TextView {
        val textView = TextView(context)
        textView.textSize = 16.0f
        textView.linksClickable
        textView.includeFontPadding = false
        textView.setLinkTextColor(Color.BLUE)
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setTextColor(Color.parseColor("#333333"))

        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.bottomMargin = context.dip2Px(10f)
        textView.layoutParams = params
        return textView
    }

    /**
     * When this is null, link spans get an empty lambda, so taps on links do nothing.
     */
    var clickListener: ((String) -> Unit)? = null

    fun setOnUrlClickListener(listener: (String) -> Unit) {
        clickListener = listener
    }

    fun setupMarkdown(markdown: MessageMarkdown) {
        // Clears any earlier render so repeated calls don't stack TextViews.
        removeAllViews()

        val textView = getTextView()
        var source = markdown.source
        // Turns the two-character sequence backslash-n into a real line break.
        source = source.replace("\\n", "\n", false)
        val builder = SpannableStringBuilder(source)
        // Elements are applied in list order, and element types other than 1 and 2 are left as raw
        // source text.
        markdown.elements.forEach { element ->
            when (element.elementType) {
                // link: content is (text, url)
                1 -> {
                    val info = element.content as Pair<String, String>
                    val spannableStr = SpannableString(info.first)
                    val urlSpan = IMURLSpan(info.second)
                    // The listener in place at this moment is the one kept, so setting it later
                    // has no effect on this render.
                    urlSpan.setOnUrlClickListener(clickListener ?: {})
                    spannableStr.setSpan(urlSpan, 0, spannableStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The search always starts at 0, so when the same raw text appears twice, the
                    // first occurrence still unreplaced is the one swapped.
                    val replaceIndex = builder.indexOf(element.sourceContent, 0)
                    builder.replace(replaceIndex, replaceIndex + element.sourceContent.length, spannableStr)
                }
                // image: content is the image url
                2 -> {
                    val link = element.content as String
                    // The url text is what the image span draws over, and the trailing newline
                    // ends the line after the image.
                    val spannableStr = SpannableString("$link\n")
                    val clickSpan = object : ClickSpan() {
                        override fun onClick(widget: View?) {
                            showImage(link)
                        }
                    }

                    val imageSpan = object : GlideImageSpan(context, link, textView) {
                        override fun handleDrawable(drawable: Drawable) {
                            // For a 100 wide by 200 high drawable, scale is 2.0 and the bounds
                            // become 200dp wide and 400dp high.
                            val scale = drawable.intrinsicHeight / drawable.intrinsicWidth.toFloat()
                            // The width is fixed at 200dp and the height follows the drawable's
                            // aspect ratio.
                            val cmWidth = context.dip2Px(200f)
                            drawable.setBounds(0, 0, cmWidth, (cmWidth * scale).toInt())
                        }
                    }
                    spannableStr.setSpan(clickSpan, 0, spannableStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Both spans cover the same range, so tapping the drawn image opens the
                    // viewer.
                    spannableStr.setSpan(imageSpan, 0, spannableStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val replaceIndex = builder.indexOf(element.sourceContent, 0)
                    builder.replace(replaceIndex, replaceIndex + element.sourceContent.length, spannableStr)
                }
            }
        }
        textView.text = builder
        addView(textView)
    }


    private fun showImage(link: String) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Closes the soft keyboard before the viewer opens.
        imm.hideSoftInputFromWindow(windowToken, 0)
        // The viewer is built only after a 300 ms delay.
        this.postDelayed({
            ImageViewer.Builder(context, AdImageHelper.imageListOf(link))
                    .show()
        }, 300)

    }
}
