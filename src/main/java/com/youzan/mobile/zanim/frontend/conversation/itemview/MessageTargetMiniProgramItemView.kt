/*
 * Mini program row for the other party. It overrides the base isSelf property with a writable one
 * that starts false.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageTargetMiniProgramItemView(userSelect: (MessageEntity) -> Unit) : MessageMiniProgramItemView(userSelect) {


    override var isSelf: Boolean = false

}
