/*
 * Lets a response through only when its nested isAuto flag is false, so automatic evaluation
 * responses are dropped.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationIsAutoResponse

import io.reactivex.functions.Predicate

internal object AutoCommentNotAutoFilter : Predicate<EvaluationIsAutoResponse> {
    override fun test(t: EvaluationIsAutoResponse) = !t.response.isAuto
}
