/*
 * Reduces a SuccessOrNotResponse to its isSuccessful flag. It is the last step of uploadtoken,
 * which yields a Boolean.
 */
package com.youzan.mobile.push.remote

import com.youzan.mobile.account.remote.response.SuccessOrNotResponse
import io.reactivex.functions.Function

internal object IsSuccessfulFunction : Function<SuccessOrNotResponse, Boolean> {
    override fun apply(response: SuccessOrNotResponse): Boolean {
        return response.isSuccessful
    }
}
