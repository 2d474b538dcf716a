/*
 * Backs a RecyclerView of past search strings, each row showing one string. Tapping a row hands
 * that string to the fill callback. submitList replaces every entry and redraws all rows.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.youzan.mobile.zanim.R

/**
 * fill receives the exact string of the tapped row.
 */
internal class QuickReplySearchHistoryAdapter(context: Context, val fill: (String) -> Unit) :
    RecyclerView.Adapter<QuickReplySearchHistoryAdapter.ViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)
    private val list = mutableListOf<String>()

    override fun getItemCount() = this.list.size

    fun submitList(list: List<String>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setup(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(layoutInflater.inflate(R.layout.zanim_item_search_result, parent, false))

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private lateinit var content: String
        override fun onClick(v: View?) {
            fill(this.content)
        }

        // The row layout's root view must be a TextView, because itemView is cast to one here. The
        // string is stored so that a recycled holder's click passes its latest text, not the text
        // from an earlier bind.
        fun setup(content: String) {
            this.content = content
            (itemView as TextView).text = content
            itemView.setOnClickListener(this)
        }
    }
}
