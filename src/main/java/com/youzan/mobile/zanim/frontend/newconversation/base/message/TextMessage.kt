/*
 * Text chat message whose only own state is the resend callback.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.message

import com.youzan.mobile.zanim.frontend.newconversation.base.chat.BaseChatMessage

class TextMessage(override val resend: (BaseMessage) -> Unit) : BaseChatMessage()
