/*
 * Passes an evaluation entrance response only when its enabled field is true, dropping disabled
 * ones from the stream.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationEntranceResponse

import io.reactivex.functions.Predicate

internal object AutoCommentEnabledFilter : Predicate<EvaluationEntranceResponse> {
    override fun test(t: EvaluationEntranceResponse) = t.enabled
}
