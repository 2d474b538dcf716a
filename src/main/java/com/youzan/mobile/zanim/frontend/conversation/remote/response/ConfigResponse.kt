/*
 * Maps a configuration reply to Kotlin types: Gson reads the JSON key "response" into a nested
 * Response object, and the outer class extends BaseResponse. The outer response is nullable, so
 * callers must check it before reading the nested values.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class ConfigResponse(
        @SerializedName("response")
        val response: Response?
) : BaseResponse(){

    /**
     * Gson does not enforce these non-null Kotlin types, so a missing verifyLink key can still
     * arrive as null.
     */
    data class Response(
            @SerializedName("validTimeInterval")
            val validTimeInterval: Long,
            @SerializedName("isVerifyShop")
            val isVerifyShop: Boolean,
            @SerializedName("currentTime")
            val currentTime: Long,
            @SerializedName("isFirstSend")
            val isFirstSend: Boolean,
            @SerializedName("verifyLink")
            val verifyLink: String,
            @SerializedName("isWhiteList")
            val isWhiteList: Boolean
    )
}
