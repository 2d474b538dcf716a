/*
 * Models the evaluation configuration payload that Gson reads from JSON. The "response" key holds
 * one Response with a question, an auto flag and a list of invite types, and each invite type owns
 * its own list of answers. All nested classes are mutable data classes, so fields can be changed
 * after parsing.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 *
 * @description 评价配置response
 */
data class EvaluationConfigResponse(
        @SerializedName("response")
        var response: Response) : BaseResponse() {
    /**
     * inviteTypeList is the only field without a default, so code that builds a Response directly
     * must pass it, even if only as null.
     */
    data class Response(
            @SerializedName("inviteTypeList")
            var inviteTypeList: MutableList<InviteType>?,
            @SerializedName("question")
            var question: String? = "",
            @SerializedName("isAuto")
            var isAuto: Boolean? = false,
            @SerializedName("id")
            var id: String? = "1")


    /**
     * answerList is non-null and has no default. isClose and type are non-nullable and fall back
     * to false and 1 when those arguments are left out in code.
     */
    data class InviteType(
            @SerializedName("isClose")
            var isClose: Boolean = false,
            @SerializedName("answerList")
            var answerList: MutableList<Answer>,
            @SerializedName("recordId")
            var recordId: String? = "51",
            @SerializedName("id")
            var id: String? = "1",
            @SerializedName("qaRecordId")
            var qaRecordId: String? = "13",
            @SerializedName("type")
            var type: Int = 1)


    /**
     * Every field is nullable and has a default, so an Answer can be built with no arguments.
     */
    data class Answer(
            @SerializedName("replyKindId")
            var replyKindId: String? = "1",
            @SerializedName("answerContent")
            var answerContent: String? = "",
            @SerializedName("answerDesc")
            var answerDesc: String? = "51",
            @SerializedName("isValid")
            var isValid: Boolean? = false,
            @SerializedName("id")
            var id: String? = "13",
            @SerializedName("replyKind")
            var replyKind: String? = "1")

}
