/*
 * Gson model for a permission reply whose "response" object wraps a nullable acl list of strings.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class PermissionResponse(
        @SerializedName("response") val response: Result
) : BaseResponse() {

    data class Result (
            @SerializedName("acl") val acl: List<String>?
    )
}
