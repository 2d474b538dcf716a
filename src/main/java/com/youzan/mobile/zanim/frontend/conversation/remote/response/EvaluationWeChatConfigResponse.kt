/*
 * Gson models for the WeChat evaluation-invite configuration reply. The outer class keeps the JSON
 * "response" field as a raw String. The nested types describe a structured shape of invite types,
 * each holding a list of answers.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class EvaluationWeChatConfigResponse(
        @SerializedName("response") var response: String
) : BaseResponse() {
    /**
     * Structured form whose invite-type list is nullable, so callers must handle null as well as
     * an empty list.
     */
    data class Response(
            @SerializedName("weiChatInviteTypeList") var weiChatInviteTypeList:List<InviteType>?,
            @SerializedName("qaRecordId") var qaRecordId:String? = ""
            )
    data class InviteType(
            //是否关闭就不邀请了
            @SerializedName("isClose") var isClose: Boolean = false,
           @SerializedName("answerList") var answerList: List<Answer>,
           @SerializedName("recordId") var recordId: String? = "51",
           @SerializedName("id") var id: String? = "1",
           @SerializedName("qaRecordId") var qaRecordId: String ? = "13",
           @SerializedName("type") var type: String ? = "1"
           )
    /**
     * Every field here is nullable, so callers must null-check each one before use.
     */
    data class Answer(
            @SerializedName("replyKindId") var replyKindId:String? = "1",
            @SerializedName("answerContent") var answerContent:String? = "",
            @SerializedName("answerDesc") var answerDesc:String? = "51",
            @SerializedName("isValid") var isValid:Boolean? = false,
            @SerializedName("id") var id:String? = "13",
            @SerializedName("replyKind") var replyKind:String? = "1"
           )
}
