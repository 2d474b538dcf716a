/*
 * Gson maps the snake_case keys onto these properties; since every parameter has a default, Kotlin
 * also emits a no-argument constructor, and keys absent from the JSON keep those defaults,
 * including an empty CardDetail.
 */
package com.youzan.mobile.zanim.model.message

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of a "sourcecard" message: the goods, order or page the customer came from.
 */
@Keep
data class MessageSourceCard(
        @SerializedName("source") val source: String = "",
        @SerializedName("card_detail") val cardDetail: CardDetail = CardDetail(),
        @SerializedName("detail") val detail: String? = null,
        @SerializedName("endpoint") val endPoint: String? = null,
        @SerializedName("site_name") val siteName: String? = null
) {
    /**
     * Holds the fields of every card kind at once; any a given card lacks stay null, or zero for
     * piece.
     */
    @Keep
    data class CardDetail(
            @SerializedName("name") val name: String? = null,
            @SerializedName("imgs") val imgs: List<String>? = null,
            @SerializedName("price") val price: String? = null,
            @SerializedName("alias") val alias: String? = null,
            @SerializedName("order_no") val orderNo: String? = null,
            @SerializedName("piece") val piece: Int = 0,
            @SerializedName("title") val title: String? = null,
            @SerializedName("desc") val desc: String? = null
    )
}
