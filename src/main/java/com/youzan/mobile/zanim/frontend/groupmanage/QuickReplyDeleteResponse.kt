/*
 * Gson model for a quick-reply delete response whose "response" field is decoded as a list of
 * QuickReply entries.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.model.QuickReply

data class QuickReplyDeleteResponse(
        @SerializedName("response") val response: List<QuickReply>
) : BaseResponse()
