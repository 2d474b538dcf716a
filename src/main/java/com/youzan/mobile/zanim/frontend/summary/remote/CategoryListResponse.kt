/*
 * Holds the body of the category list call, with Gson filling the JSON "response" array into
 * CategoryResponse items.
 */
package com.youzan.mobile.zanim.frontend.summary.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class CategoryListResponse : BaseResponse() {

    @SerializedName("response")
    lateinit var response: List<CategoryResponse>
}
