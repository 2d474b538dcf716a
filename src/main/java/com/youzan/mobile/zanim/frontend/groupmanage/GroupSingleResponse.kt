/*
 * Gson body for one group, as returned after adding a personal or team group.
 */
package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class GroupSingleResponse(
        @SerializedName("response")
        var response: GroupEntity
) : BaseResponse()
