/*
 * Unwraps the access-token response to its data payload, which may be null, for ConfigCenter's
 * foreground fetch.
 */
package app.config.center

import com.youzan.mobile.config.remote.AccessTokenResponse
import rx.functions.Func1

object AccessTokenMapper : Func1<AccessTokenResponse, AccessTokenResponse.AccessTokenData?> {
    override fun call(response: AccessTokenResponse): AccessTokenResponse.AccessTokenData? {
        return response.data
    }
}
