/*
 * Gson maps a JSON "response" object into the nested Response class, which holds a blacklist flag
 * and a target distribution type string.
 */
package com.youzan.mobile.zanim.frontend.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class ShopSettingResponse(
        @SerializedName("response")
        val response: Response
) : BaseResponse() {
    data class Response(
            @SerializedName("is_in_blacklist") val inBlackList: Boolean = false,
            @SerializedName("target_distribution_type") val targetDistributionType: String)
}
