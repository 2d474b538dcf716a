/*
 * Gson request body naming a business type and a nullable list of event types.
 */
package com.youzan.mobile.zanim.model

import com.google.gson.annotations.SerializedName

data class EventPushBindRequestBody(
    @SerializedName("biz_type") val bizType: String,
    @SerializedName("event_types") val eventTypes: List<String>?
)
