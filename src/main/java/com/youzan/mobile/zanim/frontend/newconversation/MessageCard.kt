/*
 * Pairs an item view binder with the predicate that decides which messages it renders;
 * MessageClassLinker reads these pairs.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

import me.drakeet.multitype.ItemViewBinder

data class MessageCard(
        val binder: ItemViewBinder<MessageEntity, *>,
        val predicate: (MessageEntity) -> Boolean)
