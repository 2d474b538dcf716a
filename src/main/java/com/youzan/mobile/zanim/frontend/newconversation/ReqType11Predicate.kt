/*
 * Filter predicate that passes only responses whose reqType equals 11.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.Response
import io.reactivex.functions.Predicate

internal object ReqType11Predicate : Predicate<Response> {
    override fun test(t: Response) = t.reqType == 11
}
