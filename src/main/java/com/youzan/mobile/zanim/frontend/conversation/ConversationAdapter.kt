/*
 * Shows a paged list of conversation messages through a multi-type adapter whose items are backed
 * by an AsyncPagedListDiffer, so each submitted list is diffed off the main thread and applied as
 * item changes. diffCallback decides which rows match and which need rebinding. An adapter
 * observer scrolls the attached RecyclerView to the newest row when inserts reach the end of the
 * list.
 */
package com.youzan.mobile.zanim.frontend.conversation

import androidx.paging.AsyncPagedListDiffer
import androidx.paging.PagedList
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.youzan.mobile.zanim.frontend.MultiAdapterList
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

import me.drakeet.multitype.MultiTypeAdapter

class ConversationAdapter : MultiTypeAdapter() {

    companion object {

        val diffCallback = object : DiffUtil.ItemCallback<MessageEntity>() {
            // Example: a sent message still has msgId 0 while its copy from the server has msgId
            // 1234, so their requestIds are compared and the row is kept instead of being removed
            // and added again.
            override fun areItemsTheSame(
                oldItem: MessageEntity,
                newItem: MessageEntity
            ): Boolean {
                // Server ids win when both messages have one, otherwise the local request id is compared
                return oldItem == newItem
                    || if (oldItem.message.msgId > 0 && newItem.message.msgId > 0)
                        oldItem.message.msgId == newItem.message.msgId
                    else oldItem.message.requestId == newItem.message.requestId
            }

            override fun areContentsTheSame(
                oldItem: MessageEntity,
                newItem: MessageEntity
            ): Boolean {
                // Only content, delivery state and delivery progress trigger a rebind; changes to
                // other fields leave the row as drawn.
                return oldItem.message.content == newItem.message.content &&
                    oldItem.deliveryState == newItem.deliveryState &&
                    oldItem.deliveryProgress == newItem.deliveryProgress
            }
        }
    }

    private val multiTypeAdapterList: MultiAdapterList<MessageEntity>

    /**
     * Held only while attached, so the auto-scroll does nothing after detach.
     */
    private var recyclerView: RecyclerView? = null

    init {
        registerAdapterDataObserver(DataSetObserver())
        val adapterCallback = AsyncPagedListDiffer(this, diffCallback)
        multiTypeAdapterList = MultiAdapterList(adapterCallback)
        items = multiTypeAdapterList
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    fun submitList(pagedList: PagedList<MessageEntity>) {
        multiTypeAdapterList.submitList(pagedList)
    }

    private inner class DataSetObserver : RecyclerView.AdapterDataObserver() {

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)

            // Example: an insert of 1 item at 9 leaves 10 items, and 9 + 1 >= 10, so it scrolls to
            // 9. A page of 5 older messages inserted at 0 into 25 items gives 5 < 25 and no
            // scroll.
            if (positionStart + itemCount >= items.size && items.isNotEmpty()) {
                recyclerView?.smoothScrollToPosition(items.size - 1)
            }
        }

    }

}
