/*
 * RecyclerView adapter that shows each group's name, with a check icon visible only on the
 * selected row, and reports taps by group id. It reads the caller's list directly, so the owner
 * must call a notify method after changing that list.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.youzan.mobile.zanim.R

class QuickReplyGroupAdapter(
  context: Context,
  private val groups: List<GroupEntityWrapper>,
  private val selectCallback: (id: Long) -> Unit
) : RecyclerView.Adapter<QuickReplyGroupAdapter.ViewHolder>() {

  private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

  override fun getItemCount(): Int = groups.count()

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val item = groups[position]
    val name = item.item.name
    val selected = item.selected

    holder.title.text = name
    // The icon uses GONE rather than INVISIBLE, so it takes no space on unselected rows.
    holder.checkBtn.visibility = if (selected) View.VISIBLE else View.GONE

    // The listener captures the wrapper bound at this position, so a tap reports the id of the
    // group shown when the row was last bound.
    holder.itemView.setOnClickListener {
      selectCallback(item.item.id)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
    ViewHolder(
      layoutInflater
        .inflate(R.layout.zanim_item_quick_reply_group_select, parent, false))

  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(R.id.title)
    val checkBtn: AppCompatImageView = itemView.findViewById(R.id.checkbtn)
  }
}
