/*
 * Picks the view binder class for each message by testing the cards' predicates in list order.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageUnknownItemView

import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder

class MessageClassLinker(val cards: List<MessageCard>) : ClassLinker<MessageEntity> {

    override fun index(position: Int, messageEntity: MessageEntity): Class<out ItemViewBinder<MessageEntity, *>> {
        // The first matching card wins, so more specific predicates must come earlier in the list.
        cards.forEach {
            if (it.predicate(messageEntity)) {
                return it.binder.javaClass
            }
        }
        // Messages that no card matches fall back to the unknown-message view, and so does every
        // message when the list is empty.
        return MessageUnknownItemView::class.java
    }
}
