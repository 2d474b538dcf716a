/*
 * A ViewModel used as a signal bus between the message tab's fragments. Each trigger method posts
 * to a private LiveData, and the matching when* getter hands that LiveData to observers. Refresh
 * and scroll signals post a fresh Any only to fire a change. postValue works from any thread, but
 * posts made before delivery may merge into one.
 */
package com.youzan.mobile.zanim.frontend.msglist.tab

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.youzan.mobile.zanim.model.Conversation

internal class MessageFragmentBridge: ViewModel() {

  private val refreshReceptionLive = MutableLiveData<Any>()

  private val recyclerviewLive = MutableLiveData<Any>()

  private val refreshMessageListLive = MutableLiveData<Any>()

  private val transferCustomerLive = MutableLiveData<Conversation>()

  fun refreshReceptionStatus() {
    refreshReceptionLive.postValue(Any())
  }

  fun recyclerviewScroolToTop() {
    recyclerviewLive.postValue(Any())
  }

  fun refreshMessageList() {
    refreshMessageListLive.postValue(Any())
  }

  fun transferCustomer(customer: Conversation) {
    transferCustomerLive.postValue(customer)
  }


  fun whenShouldRefreshReceptionStatus() = refreshReceptionLive

  fun whenShouldRecyclerviewScrollToTop() = recyclerviewLive

  fun whenShouldRefreshMessageList() = refreshMessageListLive

  fun whenTransferCustomer() = transferCustomerLive

}
