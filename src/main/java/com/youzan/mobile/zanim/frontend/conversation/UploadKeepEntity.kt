package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

/**
 * Keeps the existing entity but resets deliveryState to 0.
 */
internal object UploadKeepEntity : (MessageEntity) -> MessageEntity {
    override fun invoke(p1: MessageEntity): MessageEntity {
        return p1.copy(deliveryState = 0)
    }
}
