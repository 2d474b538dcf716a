/*
 * Gson model of one pushed event: id, business type, event type, content and timestamp, with every
 * string field nullable.
 */
package com.youzan.mobile.zanim.model

import com.google.gson.annotations.SerializedName

data class EventPush(
    @SerializedName("event_id") val eventId: String?,
    @SerializedName("biz_type") val bizType: String?,
    @SerializedName("event_type") val eventType: String?,
    @SerializedName("content") val content: String?,
    @SerializedName("timestamp") val timestamp: Long
)
