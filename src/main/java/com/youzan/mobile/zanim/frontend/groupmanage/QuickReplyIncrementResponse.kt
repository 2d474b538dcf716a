/*
 * Gson model for an incremental quick-reply reply, where the list of QuickReply items sits
 * directly under the response key.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.model.QuickReply

data class QuickReplyIncrementResponse(
        @SerializedName("response")
        val response: MutableList<QuickReply>
) : BaseResponse() {

    /**
     * A separate shape that wraps the same items under an items key; the outer class does not
     * refer to it.
     */
    data class Data(
            @SerializedName("items")
            val items: MutableList<QuickReply>
    )
}
