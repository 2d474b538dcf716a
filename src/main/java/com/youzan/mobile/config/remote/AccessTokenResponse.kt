/*
 * Gson model for a response whose "data" object carries an access_token string; both stay null
 * when the JSON omits them.
 */
package com.youzan.mobile.config.remote

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class AccessTokenResponse : BaseResponse() {

    @SerializedName("data")
    var data: AccessTokenData? = null

    class AccessTokenData {
        @SerializedName("access_token")
        var accessToken: String? = null
    }
}
