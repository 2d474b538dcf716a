/*
 * A base adapter for picking up to maxSelected items. It tracks the selection both as a list of
 * positions and as each ItemHolder's isSelected flag. setup replaces the items and the starting
 * selection. A shared click delegate toggles a row's selection, lets the optional outside listener
 * approve the change, and refreshes that row.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.view.View
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.list.ItemHolder
import java.util.Collections

abstract class SummaryAdapter<T>(val maxSelected: Int = 3) : RecyclerView.Adapter<SummaryAdapter.ViewHolder<T>>() {

    var onItemClickedListener: OnItemSelectChangedLister<T>? = null

    private val itemList = mutableListOf<ItemHolder<out T>>()

    val items: List<ItemHolder<out T>>
        get() = Collections.unmodifiableList(itemList)

    /**
     * Holds positions as values; remove(index) removes by value, so it returns false and changes
     * nothing when that position isn't selected.
     */
    private val selectedIndexes = arrayListOf<Int>()

    fun deselect(index: Int) {
        if (selectedIndexes.remove(index)) {
            itemList[index].isSelected = false
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int = itemList.size

    /**
     * Every index in selected must lie within list, or itemList[it] throws.
     */
    fun setup(list: List<ItemHolder<out T>>, selected: List<Int> = emptyList()) {
        itemList.clear()
        itemList.addAll(list)
        selectedIndexes.clear()
        selectedIndexes.addAll(selected)
        selectedIndexes.forEach {
            itemList[it].isSelected = true
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder<T>, position: Int) {
        holder.setup(itemHolder = itemList[position])
        holder.itemClickedListener = delegate
    }

    private val delegate = object : OnItemClickedListener<T> {
        override fun onItemClicked(holder: ViewHolder<T>) {
            val itemSelected: Boolean
            if (selectedIndexes.contains(holder.adapterPosition)) {
                // Returning false from the listener vetoes the change; with no listener, the
                // change goes ahead. For example, with [0, 2] selected, an approved click on row 2
                // leaves [0].
                itemSelected = onItemClickedListener?.onItemSelected(holder, false) ?: true
                if (itemSelected) {
                    selectedIndexes.remove(holder.adapterPosition)
                    itemList[holder.adapterPosition].isSelected = false
                }
            } else {
                // With the default limit of 3 and three rows selected, clicking a fourth row shows
                // the hint and returns without refreshing any row.
                if (selectedIndexes.size < maxSelected) {
                    itemSelected = onItemClickedListener?.onItemSelected(holder, true) ?: true
                    if (itemSelected) {
                        selectedIndexes.add(holder.adapterPosition)
                        itemList[holder.adapterPosition].isSelected = true
                    }
                } else {
                    Toast.makeText(holder.itemView.context, R.string.zanim_session_summary_tag_hint, Toast.LENGTH_LONG).show()
                  return
                }
            }
            notifyItemChanged(holder.adapterPosition)
        }
    }

    interface OnItemSelectChangedLister<T> {
        fun onItemSelected(holder: ViewHolder<T>, selected: Boolean): Boolean
    }

    abstract class ViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private lateinit var _itemHolder: ItemHolder<out T>
        val item: T
            get() = _itemHolder.item

        var itemClickedListener: OnItemClickedListener<T>? = null
        abstract fun setChecked(checked: Boolean)

        override fun onClick(v: View) {
            itemClickedListener?.onItemClicked(this)
        }

        @CallSuper
        open fun setup(itemHolder: ItemHolder<out T>) {
            // The item property can only be read after the first setup, because _itemHolder is
            // lateinit.
            setChecked(itemHolder.isSelected)
            _itemHolder = itemHolder
        }
    }

    interface OnItemClickedListener<T> {
        fun onItemClicked(holder: ViewHolder<T>)
    }

}
