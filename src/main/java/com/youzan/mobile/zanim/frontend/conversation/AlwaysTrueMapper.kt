/*
 * Maps every evaluation auto-response to true, ignoring its content, so downstream only learns
 * that a response arrived.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationIsAutoResponse

import io.reactivex.functions.Function

internal object AlwaysTrueMapper : Function<EvaluationIsAutoResponse, Boolean> {
    override fun apply(t: EvaluationIsAutoResponse) = true
}
