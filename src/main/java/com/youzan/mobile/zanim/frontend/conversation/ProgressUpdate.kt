/*
 * Maps an upload progress pair to a whole percentage stored in the entity's deliveryProgress.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class ProgressUpdate(private val wrote: Long, private val length: Long) : (MessageEntity) -> MessageEntity {

    override fun invoke(entity: MessageEntity): MessageEntity {
        // Long math multiplies before dividing, e.g. 512 * 100 / 2048 = 25; a zero length throws
        // ArithmeticException.
        val progress = (wrote * 100 / length).toInt()
        return entity.copy(deliveryProgress = progress)
    }

}
