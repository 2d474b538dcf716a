/*
 * Gson model for a reply whose "response" object carries a video token and an image token.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class VideoResponse(
        @SerializedName("response")
        val token: Token
) : BaseResponse() {

    /**
     * Maps the nested "response" object; each property name matches its JSON key, and both are
     * declared non-null strings.
     */
    data class Token(
            @SerializedName("videoToken")
            val videoToken: String,
            @SerializedName("imageToken")
            val imageToken: String
    )
}
