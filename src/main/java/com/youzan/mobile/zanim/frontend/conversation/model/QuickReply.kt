/*
 * Gson model of one quick reply entry, mapping snake_case JSON keys onto camelCase properties,
 * with numeric fields defaulting to zero and text fields to null.
 */
package com.youzan.mobile.zanim.frontend.conversation.model

import com.google.gson.annotations.SerializedName

data class QuickReply(
        @SerializedName("updated_time")
        var updatedTime: Long = 0L,
        @SerializedName("kdt_id")
        var kdtId: Long = 0L,
        @SerializedName("id")
        var id: Long = 0L,
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("content")
        var content: String? = null
)
