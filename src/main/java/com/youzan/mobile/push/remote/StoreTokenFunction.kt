/*
 * Caches the fetched access token in PushRemoteService.unLoginToken and passes the model on
 * unchanged.
 */
package com.youzan.mobile.push.remote

import com.youzan.mobile.account.model.TokenModel
import io.reactivex.functions.Function

internal object StoreTokenFunction : Function<TokenModel, TokenModel> {

    override fun apply(model: TokenModel): TokenModel {
        // Only an empty cache is filled, so a token that is already stored wins over later
        // fetches.
        if (PushRemoteService.unLoginToken == null) PushRemoteService.unLoginToken = model.accessToken
        return model
    }
}
