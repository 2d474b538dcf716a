/*
 * Holds a multi-article message as Gson maps it: a send timestamp plus a list of article entries.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

/**
 * 多图文article
 *
 */
data class MessageMultiCard(

        @SerializedName("sent_at") val sendAt: Long,

        @SerializedName("news") val news: List<News>
) {

    /**
     * One article entry; every field is nullable.
     */
    data class News(

            @SerializedName("link") val link: String?,

            @SerializedName("title") val title: String?,

            @SerializedName("cover") val cover: String?,

            @SerializedName("desc") val desc: String?
    )
}
