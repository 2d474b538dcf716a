/*
 * Turns a token response into an immutable one-entry map from "token" to a single-item list; a
 * null token throws at the !! assertion.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.TokenResponse
import io.reactivex.functions.Function
import java.util.Collections

internal object TokenMapper : Function<TokenResponse, Map<String, List<String>>> {

    override fun apply(response: TokenResponse): Map<String, List<String>> {
        return Collections.singletonMap("token", listOf(response.token!!))
    }
}
