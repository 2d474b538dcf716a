/*
 * Wraps a Message with delivery fields and a meta map. The init block fills the meta map during
 * construction by passing the entity to MessageParseTypeRegister. getReplyText turns the message
 * source into a string resource id.
 */
package com.youzan.mobile.zanim.frontend.conversation.entity

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.model.Message

data class MessageEntity(val message: Message, var deliveryState: Int = 1, var deliveryProgress: Int = 0, val meta: MutableMap<String, Any> = mutableMapOf()) {

    init {
        // This runs inside the constructor, so parsed content is already in meta when construction
        // returns, and a Gson parse error thrown here makes construction fail.
        MessageParseTypeRegister.parseMessage(this)
    }

    companion object {
        const val CONTENT_DATA = "CONTENT_DATA"
        const val MEDIA_DURATION = "MEDIA_DURATION"
    }

    /**
     * Any source not listed here, including a null one, falls to the else branch and gets
     * zanim_source_other.
     */
    fun getReplyText(): Int = when (message.source) {
        "realtime_reply" -> R.string.zanim_realtime_reply
        "off_work_reply" -> R.string.zanim_off_work_reply
        "welcome_reply" -> R.string.zanim_welcome_reply
        "auto_reply" -> R.string.zanim_auto_reply
        "hosting" -> R.string.zanim_hosting_reply
        "faq_reply" -> R.string.zanim_faq_reply
        "wechat_push" -> R.string.zanim_wechat_push
        "wechat_template_push" -> R.string.zanim_wechat_template_push
        "consultation_timeout" -> R.string.zanim_consultation_timeout
        "waiting_reply" -> R.string.zanim_waiting_reply
        else -> R.string.zanim_source_other
    }
}
