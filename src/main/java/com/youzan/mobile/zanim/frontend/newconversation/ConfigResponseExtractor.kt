/*
 * Unwraps a Retrofit HTTP response into its ConfigResponse body, dropping the status code and
 * headers.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConfigResponse
import io.reactivex.functions.Function
import retrofit2.Response

/**
 * 从 HTTP 响应中提取 ConfigResponse 的函数
 */
object ConfigResponseExtractor : Function<Response<ConfigResponse>, ConfigResponse?> {
    override fun apply(t: Response<ConfigResponse>): ConfigResponse? {
        // Retrofit's body() is null for a non-successful response or an empty body, so downstream
        // code must handle null.
        return t.body()
    }
}
