/*
 * Passes a response if either of the first two invite types is open; with fewer than two entries
 * the indexing throws.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationIsAutoResponse

import io.reactivex.functions.Predicate

internal object AutoCommentOpenFilter : Predicate<EvaluationIsAutoResponse> {
    override fun test(t: EvaluationIsAutoResponse) =
            !t.response.inviteTypeList[0].isClose || !t.response.inviteTypeList[1].isClose
}
