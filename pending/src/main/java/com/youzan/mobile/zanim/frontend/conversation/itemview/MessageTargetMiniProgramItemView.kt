package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageTargetMiniProgramItemView(userSelect: (MessageEntity) -> Unit) : MessageMiniProgramItemView(userSelect) {

    override fun isSelf() = isSelf

    /**
     * Defaults to false; being a var, callers may reassign it after construction.
     */
    @JvmField
    var isSelf: Boolean = false

}
