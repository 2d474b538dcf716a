/*
 * Holds the parsed reply to the auto-evaluation query, with the "response" key mapped to a nested
 * Response.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 *
 * @description 是否自动评价的response
 */
data class EvaluationIsAutoResponse(
        @SerializedName("response")
        val response: Response) : BaseResponse(){
    /**
     * When built in code, isAuto falls back to false and inviteTypeList to an empty list.
     */
    data class Response(
            @SerializedName("answer")
            val  answer: String?,
            @SerializedName("isAuto")
            val isAuto: Boolean = false,
            @SerializedName("inviteTypeList")
            val inviteTypeList: List<InviteTypeListItem> = emptyList())
}
