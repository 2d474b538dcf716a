/*
 * Passes an auto-evaluation response only when inviteTypeList has exactly two entries. That is the
 * size InviteTypeNotClosedPredicate assumes when it reads indexes 0 and 1.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationIsAutoResponse
import io.reactivex.functions.Predicate

/**
 * 判断 inviteTypeList 大小是否为 2 的谓词
 */
object InviteTypeCountPredicate : Predicate<EvaluationIsAutoResponse> {
    override fun test(res: EvaluationIsAutoResponse): Boolean = res.response.inviteTypeList.size == 2
}
