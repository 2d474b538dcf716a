/*
 * Multitype binder that delegates binding a notice message to its holder's setup.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.notice

import me.drakeet.multitype.ItemViewBinder

abstract class BaseNoticeItemView<VH : BaseNoticeViewHolder> : ItemViewBinder<BaseNoticeMessage, VH>() {
    override fun onBindViewHolder(holder: VH, chatMessage: BaseNoticeMessage) {
        holder.setup(chatMessage)
    }
}
