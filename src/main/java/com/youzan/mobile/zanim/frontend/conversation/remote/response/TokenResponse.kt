/*
 * Reads the whole "response" value as a single token string, which stays null until set.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class TokenResponse : BaseResponse() {

    @SerializedName("response")
    var token: String? = null
}
