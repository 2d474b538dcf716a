/*
 * Lets an evaluation-entrance response through only when its enabled flag is true. Disabled
 * entrances therefore emit nothing downstream.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationEntranceResponse
import io.reactivex.functions.Predicate

/**
 * 判断评价入口是否启用的谓词
 */
object EnabledPredicate : Predicate<EvaluationEntranceResponse> {
    override fun test(res: EvaluationEntranceResponse): Boolean = res.enabled
}
