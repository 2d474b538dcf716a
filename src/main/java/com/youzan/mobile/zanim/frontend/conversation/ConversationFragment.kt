package com.youzan.mobile.zanim.frontend.conversation

import android.view.ViewGroup
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.toolbox.IToolBoxProvider
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationFragment

/**
 * The chat screen under its first name, for the hosts written against it (such as
 * app.chat.conversation.ConversationHostFragment): the new DkfConversationFragment with the hooks
 * those hosts override.
 */
open class ConversationFragment : DkfConversationFragment(), IToolBox {

    /**
     * The providers of the toolbox entries shown after album and camera; by default the chat's own
     * (video, transfer, quick reply, summary, evaluation). An empty list adds none.
     */
    override fun toolBoxProviders(): List<IToolBoxProvider> = listOf(super.toolBoxProvider())

    override fun toolBoxProvider(): IToolBoxProvider {
        val providers = toolBoxProviders()
        return object : IToolBoxProvider {
            override fun customToolBoxes() = providers.flatMap { it.customToolBoxes() }
        }
    }

    /**
     * Hook for hosts that decorate the input's extra panel.
     */
    open fun onInputExtraViewInflated(group: ViewGroup) {
    }

    /**
     * Called when a user's avatar is tapped, before the conversation config hears of it.
     */
    open fun onUserSelected(userId: String, userType: String) {
    }

    override fun userSelect(messageEntity: MessageEntity) {
        val senderId = messageEntity.message.senderId
        val userType = messageEntity.message.userType
        if (senderId != null && userType != null) {
            onUserSelected(senderId, userType)
        }
        super.userSelect(messageEntity)
    }
}
