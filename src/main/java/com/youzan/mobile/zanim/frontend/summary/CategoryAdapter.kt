/*
 * Shows summary categories as a selectable list. Each row shows the category title and a check
 * mark that is visible while the row is selected. Selection rules and click routing come from
 * SummaryAdapter; this class only inflates rows and draws their checked state.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.list.ItemHolder
import com.youzan.mobile.zanim.model.summary.Category

class CategoryAdapter : SummaryAdapter<Category>() {

    /**
     * Created from the first parent's context and reused for every later row.
     */
    private var layoutInflater: LayoutInflater? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<Category> =
        if (null != layoutInflater)
            CategoryViewHolder(layoutInflater!!.inflate(R.layout.zanim_item_summary_category, parent, false))
        else {
            layoutInflater = LayoutInflater.from(parent.context)
            CategoryViewHolder(layoutInflater!!.inflate(R.layout.zanim_item_summary_category, parent, false))
        }

    class CategoryViewHolder(itemView: View) : ViewHolder<Category>(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.zanim_text)
        private val imageView: ImageView = itemView.findViewById(R.id.iv_check)

        override fun setChecked(checked: Boolean) {
            textView.isSelected = checked
            if (checked) {
                imageView.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does
                // not shift when the selection changes.
                imageView.visibility = View.INVISIBLE
            }
        }

        init {
            itemView.setOnClickListener(this)
        }

        override fun setup(itemHolder: ItemHolder<out Category>) {
            super.setup(itemHolder)
            val text: String = itemHolder.item.title
            textView.text = text
        }
    }
}
