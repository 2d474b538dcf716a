/*
 * Shows a paged list of QuickReply rows through an AsyncPagedListDiffer. submitList passes each
 * list to the differ, which diffs it off the main thread and reports the changes to this adapter.
 * Item count and items are always read from the differ, not from a local list. Each holder shows
 * the keyword in colour before the message. A tap on the row calls onSelect, and a tap on send
 * calls onSend.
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
import android.widget.TextView
import androidx.paging.AsyncPagedListDiffer
import androidx.paging.PagedList
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.model.QuickReply

class QuickReplyListAdapter(context : Context,private val selectListener: QuickReplySelectListener) : RecyclerView.Adapter<QuickReplyListAdapter.ViewHolder>() {


    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<QuickReply>() {
            // Rows are matched by id. Message and keyword are compared for content, since both
            // are rendered in the row.
            override fun areItemsTheSame(oldItem: QuickReply, newItem: QuickReply): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: QuickReply, newItem: QuickReply): Boolean {
                return oldItem.message == newItem.message && oldItem.keyword == newItem.keyword
            }
        }
    }

    /**
     * Given this adapter, so its diff results are sent straight to this adapter as change
     * notifications.
     */
    private val pagedListDiffer = AsyncPagedListDiffer<QuickReply>(this, diffCallback)

    /**
     * The !! throws at construction if from(context) returns null.
     */
    private val layoutInflater = LayoutInflater.from(context)!!


    /**
     * Includes placeholder slots when the PagedList uses placeholders; those slots bind as null.
     */
    override fun getItemCount(): Int {
        return pagedListDiffer.itemCount
    }

    fun submitList(list: PagedList<QuickReply>) {

        pagedListDiffer.submitList(list)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem also tells the PagedList to load around this position, so binding drives paging.
        val quickReply = pagedListDiffer.getItem(position)
        // A placeholder row is cleared, without text or listeners.
        if (quickReply != null) {
            holder.setup(quickReply)
        } else {
            holder.content.text = ""
            holder.itemView.setOnClickListener(null)
            holder.send.setOnClickListener(null)
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.zanim_item_quickreply, group, false))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener {
        /**
         * Set only in setup, which also attaches the click listeners. Placeholder binds clear the
         * listeners, so onClick never reads a stale or unset value.
         */
        private lateinit var quickReply : QuickReply
        val content: TextView = itemView.findViewById(android.R.id.text1)
        val send : Button = itemView.findViewById(R.id.send)

        fun setup (quickReply: QuickReply) {
            this.quickReply = quickReply
            itemView.setOnClickListener(this)
            send.setOnClickListener(this)
            // TextUtils.isEmpty treats null and "" alike, so either shows the bare message.
            if (!TextUtils.isEmpty(quickReply.keyword)) {
                val builder = StringBuilder().append('#').append(quickReply.keyword).append('#')

                val spannableStringBuilder = SpannableStringBuilder(builder.toString())

                // colour the keyword together with its surrounding '#' marks
                spannableStringBuilder.setSpan(ForegroundColorSpan(itemView.context.resources.getColor(R.color.zanim_quick_reply_keyword_color)), 0, quickReply.keyword.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Example: keyword "hi" and message "hello" give "#hi# hello", and the span 0 to 4
                // covers exactly "#hi#".
                spannableStringBuilder.append(" " + quickReply.message)
                content.text = spannableStringBuilder
            } else {
                content.text = quickReply.message
            }
        }

        override fun onClick (v : View?) {
            // Both listeners point at this holder, so the clicked view decides which callback
            // runs.
            if (v == itemView ) {
                selectListener.onSelect(quickReply)
            } else if (v == send) {
                selectListener.onSend(quickReply)
            }
        }
    }
}
