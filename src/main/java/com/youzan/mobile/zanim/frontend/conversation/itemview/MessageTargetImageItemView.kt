/*
 * Image row for the other party. It forwards the select and showImages callbacks and avatar
 * visibility, which defaults to shown, and isSelf() follows a mutable field that starts false.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageTargetImageItemView(userSelect: (MessageEntity) -> Unit, showAvatar: Boolean = true,
                                 showImages: (MessageEntity) -> Unit) :
        MessageImageItemView(userSelect, showAvatar, showImages) {

    override fun isSelf() = isSelf

    @JvmField
    var isSelf: Boolean = false

}
