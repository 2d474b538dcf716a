/*
 * Gson model for a quick-reply list reply, where the "response" object wraps a "data" array that
 * is read into QuickReply items.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.frontend.conversation.model.QuickReply

data class QuickReplyListResponse(@SerializedName("response")
                                  var response: Response) : BaseResponse() {

    /**
     * Nullable, so callers must handle a null list as well as an empty one.
     */
    data class Response(@SerializedName("data")
                        var quickReplyList: List<QuickReply>?)
}
