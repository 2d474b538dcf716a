/*
 * Feeds a MultiTypeAdapter through an AsyncListDiffer. Each new waiting-customer list is diffed
 * against the previous one, and the resulting change events reach this adapter through
 * AdapterListUpdateCallback. Once the diff is committed, the same list becomes the adapter's
 * items.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil

import me.drakeet.multitype.MultiTypeAdapter

class CustomerQueueAdapter() : MultiTypeAdapter() {

    private val listAdapterHelper = AsyncListDiffer<WaitingCustomer>(AdapterListUpdateCallback(this),
            AsyncDifferConfig.Builder<WaitingCustomer>(diffCallback).build())

    companion object {
        // Rows match by conversationId, and a matched row is redrawn only when the two
        // WaitingCustomer objects are not equal.
        val diffCallback = object : DiffUtil.ItemCallback<WaitingCustomer>() {
            override fun areContentsTheSame(oldItem: WaitingCustomer, newItem: WaitingCustomer): Boolean = oldItem == newItem
            override fun areItemsTheSame(oldItem: WaitingCustomer, newItem: WaitingCustomer): Boolean = oldItem.conversationId == newItem.conversationId
        }
    }


    /**
     * The list goes to setItems when the diff helper commits it, so they agree on contents.
     */
    fun setList(list: List<WaitingCustomer>) {
        listAdapterHelper.submitList(list, Runnable { setItems(list) })
    }
}
