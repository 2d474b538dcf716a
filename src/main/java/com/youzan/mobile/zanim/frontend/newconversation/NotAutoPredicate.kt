/*
 * Passes an auto-evaluation response only when its isAuto flag is false. Responses with isAuto
 * true are dropped from the stream.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationIsAutoResponse
import io.reactivex.functions.Predicate

/**
 * 判断非自动邀评的谓词
 */
object NotAutoPredicate : Predicate<EvaluationIsAutoResponse> {
    override fun test(res: EvaluationIsAutoResponse): Boolean = !res.response.isAuto
}
