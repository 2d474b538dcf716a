/*
 * Maps an evaluation record list from JSON, where the "response" key holds the records directly as
 * a mutable list rather than inside a nested object.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 *
 * @description 邀请记录response
 */
data class EvaluationRecordListResponse(
        @SerializedName("response")
        var list: MutableList<Record>) : BaseResponse() {
    /**
     * Every field is nullable, with a default of an empty string or false, so a Record can be
     * created with no arguments.
     */
    data class Record(
            @SerializedName("answer")
            var answer: String? = "",
            @SerializedName("question")
            var question: String? = "",
            @SerializedName("type")
            var type: String? = "",
            @SerializedName("rankString")
            var rankString: String? = "",
            @SerializedName("isReply")
            var isReply: Boolean? = false,
            @SerializedName("userId")
            var userId: String? = ""
    )
}
