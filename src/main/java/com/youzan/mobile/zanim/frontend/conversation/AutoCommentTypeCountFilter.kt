/*
 * Passes a response only when its invite type list has exactly two entries; one or three entries
 * are both dropped.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationIsAutoResponse

import io.reactivex.functions.Predicate

internal object AutoCommentTypeCountFilter : Predicate<EvaluationIsAutoResponse> {
    override fun test(t: EvaluationIsAutoResponse) = t.response.inviteTypeList.size == 2
}
