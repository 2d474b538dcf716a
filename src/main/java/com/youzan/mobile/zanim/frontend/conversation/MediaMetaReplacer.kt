package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class MediaMetaReplacer(private val metaMap: Map<String, Any>):
        (MessageEntity) -> MessageEntity {
    override fun invoke(oldEntity: MessageEntity): MessageEntity {
        // Returns a copy with only meta replaced; all other fields are kept.
        return oldEntity.copy(meta = metaMap.toMutableMap())
    }
}
