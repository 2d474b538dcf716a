/*
 * Gson model for a response whose nested "response" object holds an "acl" list of strings,
 * alongside the BaseResponse fields.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class PermissionResponse(

    @SerializedName(value = "response")
    var response: Response

) : BaseResponse() {

    data class Response(
        @SerializedName(value = "acl")
        var acl: List<String>
    )
}
