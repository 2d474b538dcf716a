/*
 * Evaluation row variant for self-sent messages: fixing isSelf to true selects the self layout,
 * and resend stays optional.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

internal class MessageMiniProgramEvaluationSelfItemView(
resend: ((MessageEntity) -> Unit)? = null) : MessageMiniProgramEvaluationItemView(resend) {
    override val isSelf: Boolean = true
}
