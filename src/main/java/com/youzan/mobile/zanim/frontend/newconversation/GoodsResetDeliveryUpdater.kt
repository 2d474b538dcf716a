/*
 * Stateless updater that copies an entity with deliveryState set to 0. SendGoodsMessageConsumer
 * applies it when a send starts.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal object GoodsResetDeliveryUpdater : (MessageEntity) -> MessageEntity {
    override fun invoke(entity: MessageEntity): MessageEntity {
        return entity.copy(deliveryState = 0)
    }
}
