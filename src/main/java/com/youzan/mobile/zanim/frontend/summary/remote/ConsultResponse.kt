/*
 * Holds the consultation record returned when a conversation id is looked up, nested under the
 * JSON "response" key. Gson matches Consult by its snake_case names, so a property can be renamed
 * as long as its @SerializedName stays.
 */
package com.youzan.mobile.zanim.frontend.summary.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class ConsultResponse : BaseResponse() {

    @SerializedName("response")
    lateinit var consult: Consult

    /**
     * Every id here is a String except consultId, a Long that matches the Long consult_id
     * parameters of SummaryService.
     */
    data class Consult(
            @SerializedName("consult_id")
            val consultId: Long,
            @SerializedName("end_mode")
            val endMode: String,//结束原因
            @SerializedName("kdt_id")
            val kdtId: String,
            @SerializedName("conversation_id")
            val conversationId: String,
            @SerializedName("channel")
            val channel: String,
            @SerializedName("msg_begin")
            val msgBegin: String,
            @SerializedName("user_type")
            val userType: String,
            @SerializedName("user_id")
            val userId: String,
            @SerializedName("receptionist_id")
            val receptionistId: String,
            @SerializedName("msg_end")
            val msgEnd: String,
            @SerializedName("status")
            val status: Int
    )
}
