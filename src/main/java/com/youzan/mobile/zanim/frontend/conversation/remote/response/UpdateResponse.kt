/*
 * Gson model whose "response" value is a single Boolean result; @Keep stops shrinking tools from
 * removing or renaming the class.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class UpdateResponse(
        @SerializedName("response")
        val response: Boolean
) : BaseResponse()
