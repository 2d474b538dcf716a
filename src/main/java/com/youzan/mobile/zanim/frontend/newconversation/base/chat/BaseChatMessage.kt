/*
 * Chat-message base that adds sender and delivery fields, plus a resend callback each concrete
 * message must supply.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.chat

import com.youzan.mobile.zanim.frontend.newconversation.base.message.BaseMessage

abstract class BaseChatMessage : BaseMessage() {
    val deliveryState: Int = 1
    var isSelf: Boolean = false
    val avatar = ""
    var deliveryProgress = 0

    abstract val resend: (BaseMessage) -> Unit
}
