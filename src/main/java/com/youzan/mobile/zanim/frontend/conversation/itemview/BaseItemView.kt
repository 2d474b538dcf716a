/*
 * Base binder for message rows: it binds the entity, then shows the timestamp only when more than
 * three minutes have passed since the previous item.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.BaseViewHolder
import me.drakeet.multitype.ItemViewBinder
import java.util.concurrent.TimeUnit

abstract class BaseItemView<VH : BaseViewHolder> : ItemViewBinder<MessageEntity, VH>() {

    override fun onBindViewHolder(vh: VH, message: MessageEntity) {
        vh.setup(message)

        val position = getPosition(vh)
        if (position == 0) return
        // The previous item must be a MessageEntity; a 4-minute gap shows the time, while exactly
        // 3 minutes does not.
        val last = getAdapter().items[position - 1] as MessageEntity

        vh.showTime(message.message.timestamp - last.message.timestamp > TimeUnit.MINUTES.toMillis(3))
    }
}
