/*
 * Sets deliveryProgress to the integer percentage written. For example, 512 of 2048 gives 25,
 * since division rounds down. Length must be non-zero, because Long division by zero throws.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class ProgressUpdater(private val wrote: Long, private val length: Long) : (MessageEntity) -> MessageEntity {
    override fun invoke(entity: MessageEntity): MessageEntity {
        return entity.copy(deliveryProgress = (wrote * 100 / length).toInt())
    }
}
