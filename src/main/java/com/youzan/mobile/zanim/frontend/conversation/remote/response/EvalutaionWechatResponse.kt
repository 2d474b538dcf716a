/*
 * Gson model for a WeChat evaluation reply that keeps the JSON "response" field as a raw String.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class EvalutaionWechatResponse(
        @SerializedName("response") val response: String
) : BaseResponse()
