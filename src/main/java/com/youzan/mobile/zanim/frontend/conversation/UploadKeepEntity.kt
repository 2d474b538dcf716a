/*
 * Copies an entity with deliveryState reset to 0, keeping other fields, when UploadTokenConsumer
 * finds an existing entity.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal object UploadKeepEntity : (MessageEntity) -> MessageEntity {
    override fun invoke(entity: MessageEntity): MessageEntity {
        return entity.copy(deliveryState = 0)
    }
}
