/*
 * Unwraps a summary response to its inner response object, for use as an Rx map step. Nothing else
 * in the response is kept.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.summary.remote.SummaryResponse
import io.reactivex.functions.Function

/**
 * 从摘要响应中提取会话信息的函数
 */
object ConsultInfoExtractor : Function<SummaryResponse, SummaryResponse.Response> {
    override fun apply(response: SummaryResponse): SummaryResponse.Response {
        return response.response
    }
}
