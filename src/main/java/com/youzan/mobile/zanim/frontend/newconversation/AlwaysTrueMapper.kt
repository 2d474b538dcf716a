/*
 * Maps any auto-evaluation response to true regardless of its content, turning a stream of
 * responses into a stream of plain true signals.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationIsAutoResponse
import io.reactivex.functions.Function

/**
 * 总是返回 true 的映射器
 */
object AlwaysTrueMapper : Function<EvaluationIsAutoResponse, Boolean> {
    override fun apply(res: EvaluationIsAutoResponse): Boolean = true
}
