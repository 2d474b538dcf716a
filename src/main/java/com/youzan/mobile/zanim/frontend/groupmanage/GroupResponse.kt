/*
 * Gson body for a group list, holding the groups under the response key alongside the BaseResponse
 * fields.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class GroupResponse(
        @SerializedName("response")
        var response: MutableList<GroupEntity>
) : BaseResponse()
