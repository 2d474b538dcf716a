/*
 * Returns the current conversation config, read from ZanIMManager's global config on every call
 * rather than cached.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.config.IMConversationConfig

/**
 * 提供当前的会话配置
 *
 */
object ConversationConfigProvider: () -> IMConversationConfig {
    override fun invoke(): IMConversationConfig {
        return ZanIMManager.imConfig.conversationConfig
    }
}
