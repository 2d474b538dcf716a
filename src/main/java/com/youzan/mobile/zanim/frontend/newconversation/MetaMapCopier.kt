package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

/**
 * 复制消息并替换其meta字段
 */
class MetaMapCopier(private val metaMap: Map<String, Any>) : (MessageEntity) -> MessageEntity {
    /**
     * Replaces the whole meta rather than merging into it.
     */
    override fun invoke(msgEntity: MessageEntity): MessageEntity {
        return msgEntity.copy(meta = metaMap.toMutableMap())
    }
}
