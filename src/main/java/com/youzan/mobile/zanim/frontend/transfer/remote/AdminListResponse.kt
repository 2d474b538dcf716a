/*
 * Gson fills the "response" object into Data, which holds the Admin rows of one page and an
 * optional paginator; totalCount reads the total through that nullable chain.
 */
package com.youzan.mobile.zanim.frontend.transfer.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.frontend.transfer.Admin

/**
 * One page of agents with their online status, and the paginator with the total count.
 */
class AdminListResponse(
        @SerializedName("response")
        var data: Data? = null
) : BaseResponse() {

    /**
     * Returns 0 when either data or paginator is absent, so a reply without a "paginator" key
     * reports a total of 0.
     */
    fun totalCount(): Int = data?.paginator?.totalCount ?: 0

    data class Data(
            @SerializedName("items")
            val items: List<Admin> = emptyList(),
            @SerializedName("paginator")
            val paginator: Paginator? = null
    )

    data class Paginator(
            @SerializedName("total_count")
            val totalCount: Int = 0,
            @SerializedName("page")
            val page: Int = 0,
            @SerializedName("page_size")
            val pageSize: Int = 0
    )
}
