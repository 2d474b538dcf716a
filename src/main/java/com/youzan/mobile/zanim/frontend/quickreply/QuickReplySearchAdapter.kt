/*
 * Backs a RecyclerView of quick-reply search results. submitList replaces the whole list and the
 * search keyword together, then redraws every row. Each row reads that shared keyword while it
 * binds. A tap on the row body goes to selectListener.onSelect, and a tap on the send button goes
 * to onSend. Both carry the reply that the row holds at that moment.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.AutoEllipsizeTextView2
import com.youzan.mobile.zanim.model.QuickReply

/**
 * selectListener gets every click from every row; the adapter itself never changes the list when a
 * row is clicked.
 */
internal class QuickReplySearchAdapter(context: Context, private val selectListener: QuickReplySelectListener)
    : RecyclerView.Adapter<QuickReplySearchAdapter.ViewHolder>() {
    private val layoutInflater = LayoutInflater.from(context)
    private val list = mutableListOf<QuickReply>()
    /**
     * Keyword of the current search, shared by all rows; null when the caller submitted none.
     */
    private var keyword: String? = null

    override fun getItemCount() = list.size

    /**
     * Keyword and list change in one call so no row is bound with a keyword from a different
     * search; notifyDataSetChanged rebinds all visible rows.
     */
    fun submitList(list: List<QuickReply>, keyword: String?) {
        this.keyword = keyword
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setup(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(layoutInflater.inflate(R.layout.zanim_item_quickreply, parent, false))

    /**
     * Each holder is its own click listener and tells the row from the button by comparing the
     * clicked view.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val content: AutoEllipsizeTextView2 = itemView.findViewById(android.R.id.text1)
        private val send: Button = itemView.findViewById(R.id.send)
        private lateinit var quickReply: QuickReply
        override fun onClick(v: View?) {
            when (v) {
                // A tap on the send button reaches only the button's listener, so it is not also
                // reported as a select.
                itemView -> selectListener.onSelect(quickReply)
                send -> selectListener.onSend(quickReply)
            }
        }

        // Listeners are attached here rather than in the constructor, so quickReply (lateinit) is
        // always set before any click can read it; a recycled holder reports the reply of its
        // latest bind.
        fun setup(quickReply: QuickReply) {
            val keyword = this@QuickReplySearchAdapter.keyword
            this.quickReply = quickReply
            itemView.setOnClickListener(this)
            send.setOnClickListener(this)
            if (!TextUtils.isEmpty(quickReply.keyword)) {
                val start = keyword?.let {
                    quickReply.keyword.indexOf(it)
                } ?: -1
                if (start >= 0) {
                    val string = StringBuilder().also {
                        it.append('#')
                        it.append(quickReply.keyword)
                        it.append('#')
                    }.toString()
                    val builder = SpannableStringBuilder(string)
                    val keywordColor = itemView.context.resources.getColor(R.color.zanim_quick_reply_keyword_color)
                    builder.setSpan(ForegroundColorSpan(keywordColor), start + 1, start + 1 + keyword!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                content.text = quickReply.message
            }
            // Passes the message, the reply's own keyword and the current search keyword (possibly
            // null) to the text view.
            content.setTextWithKeyword(quickReply.message, quickReply.keyword, keyword)
        }
    }
}
