/*
 * Gson model of a reply whose "response" object holds one token string. Annotating it with @Keep
 * keeps names for reflection under shrinking.
 */
package com.youzan.mobile.youzanke.util

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class TokenResponse : BaseResponse() {

    @SerializedName("response")
    var response: UpLoadToken? = null

    @Keep
    data class UpLoadToken(
        @SerializedName("token")
        var token: String
    )
}
