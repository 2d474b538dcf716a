/*
 * Holds a consultation's saved summary: the chosen categories as a list of lists, plus a remark.
 */
package com.youzan.mobile.zanim.frontend.summary.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class SummaryResponse : BaseResponse() {

    @SerializedName("response")
    lateinit var response: Response

    /**
     * Both fields are nullable, so a missing key reads as null.
     */
    data class Response(
            @SerializedName("category_list")
            val categoryList: List<List<CategoryResponse>>?,
            @SerializedName("remark")
            val remark: String?
    )

}
