package app.config.center

import com.youzan.mobile.config.remote.AccessTokenResponse
import rx.functions.Func1

object AccessTokenMapper : Func1<AccessTokenResponse, AccessTokenResponse.AccessTokenData?> {
    override fun call(atr: AccessTokenResponse): AccessTokenResponse.AccessTokenData? {
        return atr.data
    }
}
