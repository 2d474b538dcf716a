package com.youzan.mobile.zanim.frontend.newconversation.base.notice

import j.a.a.e_2

abstract class BaseNoticeItemView<VH : BaseNoticeViewHolder> : e_2<BaseNoticeMessage, VH>() {
    /**
     * Binding only forwards the message to the holder's setup.
     */
    override fun onBindViewHolder(holder: VH, chatMessage: BaseNoticeMessage) {
        holder.setup(chatMessage)
    }
}
