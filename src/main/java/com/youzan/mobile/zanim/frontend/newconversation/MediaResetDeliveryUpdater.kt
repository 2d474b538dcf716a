/*
 * Stateless updater that copies an entity with deliveryState set to 0. SendMediaMessageConsumer
 * applies it when a media send starts.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal object MediaResetDeliveryUpdater : (MessageEntity) -> MessageEntity {
    override fun invoke(entity: MessageEntity): MessageEntity {
        return entity.copy(deliveryState = 0)
    }
}
