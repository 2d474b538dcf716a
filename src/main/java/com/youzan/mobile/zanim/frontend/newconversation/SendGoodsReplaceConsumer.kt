/*
 * Consumes the Message that the send emits. The matcher and updater it builds read back this
 * consumer's requestId and sent message, so the matched entity gets the new msgId and
 * deliveryState 1. Nothing happens when dataSource is null.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.model.Message
import io.reactivex.functions.Consumer

internal class SendGoodsReplaceConsumer(
    private val presenter: DkfConversationPresenter,
    val requestId: String,
    val message: Message
) : Consumer<Message> {
    override fun accept(t: Message) {
        // 在所有消息中查找到相同 requestId 的条目，并且更新消息内容以及状态
        presenter.dataSource?.replaceMessage(
            GoodsReplaceRequestIdMatcher(this),
            GoodsReplaceMessageUpdater(this, t)
        )
    }
}
