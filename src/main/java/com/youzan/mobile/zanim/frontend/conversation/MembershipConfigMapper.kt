/*
 * Unwraps a Retrofit response to its parsed ConfigResponse body, which Retrofit leaves null for
 * non-2xx responses.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConfigResponse

import io.reactivex.functions.Function

internal object MembershipConfigMapper
    : Function<retrofit2.Response<ConfigResponse>, ConfigResponse> {
    override fun apply(t: retrofit2.Response<ConfigResponse>): ConfigResponse? = t.body()
}
