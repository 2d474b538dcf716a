/*
 * Text row for the other party. isSelf() reads a mutable field that starts false and can be
 * changed after construction.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageTargetTextItemView(userSelect: (MessageEntity) -> Unit) : MessageTextItemView(userSelect) {

    override fun isSelf() = isSelf

    @JvmField
    var isSelf: Boolean = false

}
