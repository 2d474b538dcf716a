package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 *
 * @description 邀请入口控制response
 */
data class EvaluationEntranceResponse(
        @SerializedName("response")
        val enabled: Boolean
): BaseResponse()
