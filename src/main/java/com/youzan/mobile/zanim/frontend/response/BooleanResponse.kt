/*
 * Gson maps the JSON "response" field to a Boolean on a BaseResponse subclass.
 */
package com.youzan.mobile.zanim.frontend.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class BooleanResponse(
        @SerializedName("response")
        val response: Boolean
) : BaseResponse()
