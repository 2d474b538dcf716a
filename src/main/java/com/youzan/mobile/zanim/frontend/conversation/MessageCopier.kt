/*
 * Returns a copy of the entity with deliveryState set to 2, leaving the original unchanged.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal object MessageCopier : Function1<MessageEntity, MessageEntity> {
    override fun invoke(entity: MessageEntity): MessageEntity =
            entity.copy(deliveryState = 2)
}
