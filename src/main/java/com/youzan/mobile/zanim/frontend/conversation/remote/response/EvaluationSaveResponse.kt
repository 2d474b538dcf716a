/*
 * Gson model for an evaluation-save reply, mapping the JSON "response" field to a Boolean result.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class EvaluationSaveResponse(
        @SerializedName("response") val result: Boolean
) : BaseResponse()
