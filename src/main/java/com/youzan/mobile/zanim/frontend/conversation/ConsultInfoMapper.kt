/*
 * Unwraps a summary response to its inner response object, dropping the outer envelope.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.summary.remote.SummaryResponse

import io.reactivex.functions.Function

internal object ConsultInfoMapper : Function<SummaryResponse, SummaryResponse.Response> {
    override fun apply(t: SummaryResponse) = t.response
}
