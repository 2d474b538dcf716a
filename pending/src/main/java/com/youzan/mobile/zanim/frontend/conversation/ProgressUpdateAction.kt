/*
 * Acts as a progress callback: each (wrote, length) call rewrites the entity with this requestId
 * through ProgressUpdate, and does nothing when the presenter has no data source.
 */
package com.youzan.mobile.zanim.frontend.conversation

internal class ProgressUpdateAction(
    val presenter: ConversationPresenter,
    val requestId: String
) : (Long, Long) -> Unit {

    override fun invoke(wrote: Long, length: Long) {
        presenter.dataSource?.replaceMessage(
            predicate = ProgressRequestIdPredicate(this),
            replace = ProgressUpdate(wrote, length)
        )
    }
}
