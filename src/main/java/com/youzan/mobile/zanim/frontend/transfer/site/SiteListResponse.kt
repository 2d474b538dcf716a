/*
 * Models the JSON body of the site list call, where the payload under "response" holds the site
 * items and a paginator.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class SiteListResponse(
    @SerializedName("response")
    var data: Data? = null) : BaseResponse() {

  /**
   * The paginator carries the total item count, the current page and the page size, read from
   * snake_case JSON keys.
   */
  data class PageIndicator(
      @SerializedName("total_count")
      val totalNum: Int,
      @SerializedName("page")
      val page: Int,
      @SerializedName("page_size")
      val pageSize: Int
  )

  data class Data(
      @SerializedName("items")
      val items: List<SiteEntity>,
      @SerializedName("paginator")
      val pageIndicator: PageIndicator
  )

}
