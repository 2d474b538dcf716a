/*
 * Evaluation row variant for messages from the other side: isSelf set to false selects the target
 * layout.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class MessageMiniProgramEvaluationTargetItemView(
resend: ((MessageEntity) -> Unit)? = null) : MessageMiniProgramEvaluationItemView(resend) {
    override val isSelf: Boolean = false
}
