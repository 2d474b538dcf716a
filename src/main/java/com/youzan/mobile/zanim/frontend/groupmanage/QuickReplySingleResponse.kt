/*
 * Gson-mapped reply whose "response" field holds a single QuickReply directly, with no items list
 * around it.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.model.QuickReply

data class QuickReplySingleResponse(
    @SerializedName("response")
    var response: QuickReply
): BaseResponse()
