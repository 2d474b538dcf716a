/*
 * Unlike AdminListResponse, the "response" key holds the list itself and there is no paginator, so
 * the per-site calls return all matching agents in one reply.
 */
package com.youzan.mobile.zanim.frontend.transfer.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * The agents of one site; status 1 online, 2 busy, anything else offline.
 */
class SiteAdminListResponse(
        @SerializedName("response")
        var items: List<SiteAdmin> = emptyList()
) : BaseResponse() {

    /**
     * The default status of -1 is neither 1 nor 2, so an agent whose status is missing counts as
     * offline.
     */
    data class SiteAdmin(
            @SerializedName("admin_id")
            val adminId: String? = null,
            @SerializedName("phone")
            val phone: String? = null,
            @SerializedName("nick_name")
            val nickName: String? = null,
            @SerializedName("status")
            val status: Int = -1
    )
}
