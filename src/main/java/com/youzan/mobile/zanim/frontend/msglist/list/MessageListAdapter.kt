/*
 * Replaces the shown items with a new list and lets DiffUtil work out the changes, so rows are
 * moved, inserted or rebound individually rather than all redrawn.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import androidx.recyclerview.widget.DiffUtil
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The message list: the host's custom rows first (customCellCount of them, one slot each), then
 * the conversations. updateList diffs against the shown items, matching conversations by id.
 */
class MessageListAdapter(private val customCellCount: Int) : MultiTypeAdapter() {

    fun updateList(list: List<Any>) {
        // A snapshot, because items is replaced before the diff is dispatched.
        val old = items.toList()
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = old.size

            override fun getNewListSize(): Int = list.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = old[oldItemPosition]
                val newItem = list[newItemPosition]
                return if (oldItem is MessageItemEntity && newItem is MessageItemEntity) {
                    oldItem.conversationId == newItem.conversationId
                } else {
                    // A non-conversation item matches only the same class at the same position
                    // within the first customCellCount slots. For example, with customCellCount 2,
                    // a header at 1 matches a header at 1 but never one at 3.
                    oldItemPosition < customCellCount && oldItemPosition == newItemPosition
                            && oldItem?.javaClass == newItem.javaClass
                }
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    old[oldItemPosition] == list[newItemPosition]
        })
        // The new list must be in place before dispatchUpdatesTo, so the notified rebinds read the
        // new items.
        items = list
        diff.dispatchUpdatesTo(this)
    }
}
