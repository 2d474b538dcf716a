/*
 * Stateless replaceMessage transform that copies the entity with deliveryState 0 and keeps its
 * other fields.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal object DeliveryStateResetter : (MessageEntity) -> MessageEntity {
    override fun invoke(oldMessage: MessageEntity): MessageEntity {
        return oldMessage.copy(deliveryState = 0)
    }
}
