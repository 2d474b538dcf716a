/*
 * Upload progress callback. On each (wrote, length) call, it rewrites deliveryProgress on the
 * entity with this requestId, using ProgressRequestIdMatcher and ProgressUpdater.
 */
package com.youzan.mobile.zanim.frontend.newconversation

internal class SendMediaProgressFunction(
        private val presenter: DkfConversationPresenter,
        val requestId: String
) : (Long, Long) -> Unit {
    override fun invoke(wrote: Long, length: Long) {
        // 在所有消息中查找到相同 requestId 的条目，并且更新上传进度
        presenter.dataSource?.replaceMessage(
                ProgressRequestIdMatcher(this),
                ProgressUpdater(wrote, length)
        )
    }
}
