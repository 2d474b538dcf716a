/*
 * Image chat message; data class equality compares only the resend lambda.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.message

import com.youzan.mobile.zanim.frontend.newconversation.base.chat.BaseChatMessage

data class ImageMessage(override val resend: (BaseMessage) -> Unit) : BaseChatMessage()
