/*
 * Voice row for the other party. isSelf() reads a mutable field that starts false and can be
 * changed after construction.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageTargetVoiceItemView(userSelect: (MessageEntity) -> Unit) : MessageVoiceItemView(userSelect) {

    override fun isSelf() = isSelf

    @JvmField
    var isSelf: Boolean = false

}
