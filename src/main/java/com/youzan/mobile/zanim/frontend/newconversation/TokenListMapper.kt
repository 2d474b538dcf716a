/*
 * Wraps a token response's token in a one-element list. A null token throws NullPointerException
 * through the not-null assertion.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.TokenResponse
import io.reactivex.functions.Function

/**
 * 提取 Token 到 List 的函数
 */
object TokenListMapper : Function<TokenResponse, List<String>> {
    override fun apply(t: TokenResponse): List<String> {
        return listOf(t.token!!)
    }
}
