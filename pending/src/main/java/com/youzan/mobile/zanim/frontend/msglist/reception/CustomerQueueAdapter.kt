package com.youzan.mobile.zanim.frontend.msglist.reception

import c.t.a.b_2
import c.t.a.c_2
import c.t.a.d_2
import c.t.a.i_2

import j.a.a.g_2

class CustomerQueueAdapter() : g_2() {

    private val listAdapterHelper = d_2<WaitingCustomer>(b_2(this),
            c_2.a_2<WaitingCustomer>(diffCallback).a())

    companion object {
        // Rows count as the same item when conversationId matches. Equality then decides whether
        // that row's content changed.
        val diffCallback = object : i_2.d_2<WaitingCustomer>() {
            override fun areContentsTheSame(oldItem: WaitingCustomer, newItem: WaitingCustomer): Boolean = oldItem == newItem
            override fun areItemsTheSame(oldItem: WaitingCustomer, newItem: WaitingCustomer): Boolean = oldItem.conversationId == newItem.conversationId
        }
    }


    /**
     * The same list goes to both setItems and the diff helper so they agree on contents.
     */
    fun setList(list: List<WaitingCustomer>) {
        setItems(list)
        listAdapterHelper.a(list)
    }
}
