/*
 * Holds one site as Gson parses it from the keys biz, id and name; name defaults to an empty
 * string.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import com.google.gson.annotations.SerializedName

data class SiteEntity(
        @SerializedName("biz")
        var biz: String? = null,
        @SerializedName("id")
        var id: String? = null,
        @SerializedName("name")
        var name: String = ""
)
