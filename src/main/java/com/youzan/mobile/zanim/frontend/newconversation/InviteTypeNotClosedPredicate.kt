/*
 * Checks whether the first two invite types are not both closed.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationIsAutoResponse
import io.reactivex.functions.Predicate

/**
 * 判断邀评类型未完全关闭的谓词
 */
object InviteTypeNotClosedPredicate : Predicate<EvaluationIsAutoResponse> {
    /**
     * True if either of the first two entries is open. A list shorter than two throws
     * IndexOutOfBoundsException, so the size must be guaranteed earlier in the chain.
     */
    override fun test(res: EvaluationIsAutoResponse): Boolean =
        !res.response.inviteTypeList[0].isClose || !res.response.inviteTypeList[1].isClose
}
