/*
 * Backs a small inline RecyclerView of quick-reply search matches that shows at most three rows.
 * The adapter also hides and shows that RecyclerView. While attached, it registers an observer
 * that sets the view to GONE whenever the adapter reports zero items and to VISIBLE otherwise. Any
 * data notification triggers this check. Clicking a row or its export button reports the reply to
 * selectListener. The click then submits an empty list, which through the observer collapses the
 * view.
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
import androidx.recyclerview.widget.RecyclerView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.AutoEllipsizeTextView2
import com.youzan.mobile.zanim.model.QuickReply

internal class QuickReplySearchInlineAdapter(context: Context, private val selectListener: QuickReplySelectListener)
    : RecyclerView.Adapter<QuickReplySearchInlineAdapter.ViewHolder>() {
    private val layoutInflater = LayoutInflater.from(context)
    /**
     * May hold more replies than are shown; getItemCount caps the visible rows.
     */
    private val searchList = arrayListOf<QuickReply>()
    private var keyword: String? = null
    private val observer = VisibleObserver()

    /**
     * Non-null only between attach and detach; the observer uses it to change visibility.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * With 5 matches only positions 0–2 are bound; with 0 matches the count is 0 and the observer
     * hides the view.
     */
    override fun getItemCount() = minOf(3, searchList.size)

    /**
     * The observer is registered only while a RecyclerView is attached, so visibility is changed
     * only when there is a view to change.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        registerAdapterDataObserver(observer)
    }

    /**
     * Unregister first so no notification can arrive after recyclerView is cleared.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        unregisterAdapterDataObserver(observer)
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Calls notifyDataSetChanged, which reaches VisibleObserver.onChanged and updates visibility
     * from the new count.
     */
    fun submitList(list: List<QuickReply>, keyword: String?) {
        this.searchList.clear()
        this.searchList.addAll(list)
        this.keyword = keyword
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setup(this.searchList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(layoutInflater.inflate(R.layout.zanim_quickreply_search_inline, parent, false))

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val content = itemView.findViewById<AutoEllipsizeTextView2>(android.R.id.text1)
        private val export = itemView.findViewById<View>(R.id.btn_export)
        private lateinit var quickReply: QuickReply
        // Checks the export button before the row; a tap on the button reaches only the button's
        // own listener.
        override fun onClick(v: View) {
            when (v) {
                export -> selectListener.onSend(quickReply)
                itemView -> selectListener.onSelect(quickReply)
            }
            // Runs after the listener call. It clears the list and keyword, which sets the count
            // to 0, so the observer sets the view to GONE.
            submitList(arrayListOf(), null)
        }

        // quickReply is assigned before the listeners are attached, so onClick never reads it
        // uninitialised.
        fun setup(quickReply: QuickReply) {
            this.quickReply = quickReply
            val keyword = this@QuickReplySearchInlineAdapter.keyword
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
            content.setTextWithKeyword(quickReply.message, quickReply.keyword, keyword)
            itemView.setOnClickListener(this)
            export.setOnClickListener(this)
        }
    }

    /**
     * Each override repeats the same check, so every kind of change notification updates
     * visibility.
     */
    inner class VisibleObserver : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            // AdapterDataObserver has no itemCount member, so this reads the enclosing adapter's
            // count.
            if (itemCount == 0) recyclerView?.visibility = View.GONE else recyclerView?.visibility = View.VISIBLE
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            // The parameter itemCount shadows the adapter's, so the qualified form is needed to
            // read the capped row count.
            if (this@QuickReplySearchInlineAdapter.itemCount == 0) recyclerView?.visibility = View.GONE else recyclerView?.visibility = View.VISIBLE
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            if (this@QuickReplySearchInlineAdapter.itemCount == 0) recyclerView?.visibility = View.GONE else recyclerView?.visibility = View.VISIBLE
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            if (this@QuickReplySearchInlineAdapter.itemCount == 0) recyclerView?.visibility = View.GONE else recyclerView?.visibility = View.VISIBLE
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            if (this@QuickReplySearchInlineAdapter.itemCount == 0) recyclerView?.visibility = View.GONE else recyclerView?.visibility = View.VISIBLE
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            if (this@QuickReplySearchInlineAdapter.itemCount == 0) recyclerView?.visibility = View.GONE else recyclerView?.visibility = View.VISIBLE
        }

    }
}
