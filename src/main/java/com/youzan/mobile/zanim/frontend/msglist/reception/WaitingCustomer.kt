/*
 * Holds one waiting customer's conversation details, with optional user type and waiting time.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import android.text.Spanned

data class WaitingCustomer(
  val conversationId: String,
  val avatar: String,
  val userName: String,
  val content: String,
  val userType: String?,
  val waitingTime: Spanned?
){
}
