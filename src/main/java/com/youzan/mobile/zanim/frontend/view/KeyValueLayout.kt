/*
 * Shows a vertical list of title and content rows built from pairs. setup clears the old rows and
 * inflates one row for each pair. The gravity and colour properties are read as each row is built.
 * They must therefore be set before setup, and later changes do not restyle rows already shown.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.zanim.R

internal class KeyValueLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = LinearLayout.VERTICAL
    }

    var titleGravity = Gravity.RIGHT
    var contentGravity = Gravity.LEFT
    var titleTextColor = Color.parseColor("#666666")
    var contentTextColor = Color.parseColor("#333333")

    private fun addTextItem(keyValuePair: Pair<CharSequence, CharSequence>) {
        // The row is inflated against this layout without being attached, so it gets layout params
        // from it before addView.
        val root: LinearLayout = LayoutInflater.from(context).inflate(R.layout.zanim_item_keyvalue, this, false) as LinearLayout
        val title = root.findViewById<TextView>(R.id.item_title)
        val content = root.findViewById<TextView>(R.id.item_content)
        title.text = keyValuePair.first
        title.gravity = titleGravity
        content.gravity = contentGravity
        title.setTextColor(titleTextColor)
        content.setTextColor(contentTextColor)
        content.text = keyValuePair.second
        content.includeFontPadding = false
        // Lets clickable spans in the content text respond to taps.
        content.movementMethod = LinkMovementMethod.getInstance()
        addView(root)
    }

    fun setup(data: List<Pair<CharSequence, CharSequence>>?) {
        removeAllViews()
        // Null or empty data leaves the layout empty.
        data?.let {
            if (it.isEmpty()) return
            it.forEach {
                addTextItem(it)
            }
        }
    }
}
