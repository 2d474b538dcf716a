package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

/**
 * 图文article
 *
 */
data class MessageNews(

        @SerializedName("title") val title: String?,

        @SerializedName("cover_attachment_url") val attachmentUrl: String?,

        @SerializedName("url") val url: String?
)
