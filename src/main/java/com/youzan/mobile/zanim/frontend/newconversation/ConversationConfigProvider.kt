/*
 * Supplies the conversation settings by reading them from the IM manager's current configuration
 * on every call, so later config changes are picked up.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.config.IMConversationConfig

object ConversationConfigProvider : () -> IMConversationConfig {

    override fun invoke(): IMConversationConfig {
        return ZanIMManager.imConfig.conversationConfig
    }
}
