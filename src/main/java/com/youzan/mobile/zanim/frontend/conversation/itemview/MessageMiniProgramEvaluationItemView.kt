/*
 * Creates mini program evaluation message rows. The isSelf flag from a subclass picks the self or
 * target layout, and the optional resend callback goes to the holder together with the view.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageMiniProgrameViewHolder

abstract class MessageMiniProgramEvaluationItemView(private val resend: ((MessageEntity) -> Unit)? = null) : BaseItemView<MessageMiniProgrameViewHolder>() {
    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageMiniProgrameViewHolder {
        // Inflated with attachToRoot false, so the parent only supplies layout params and
        // attaching the view is left to the caller.
        val view = layoutInflater.inflate(
                if (isSelf) {
                    R.layout.zanim_message_item_miniprogram_evaluation_self
                } else {
                    R.layout.zanim_message_item_miniprogram_evaluation_target
                }, viewGroup, false)
        return MessageMiniProgrameViewHolder(
                view = view,
                resend = resend
        )
    }

    abstract val isSelf: Boolean

}
