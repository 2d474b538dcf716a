/*
 * Passes only socket responses whose reqType equals 11, dropping all others.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.Response

import io.reactivex.functions.Predicate

internal object ReqType11Filter : Predicate<Response> {
    override fun test(t: Response) = t.reqType == 11
}
