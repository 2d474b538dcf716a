package com.youzan.mobile.zanim.model

import com.google.gson.annotations.SerializedName

/**
 * Reception counts of the agent (reqType 47).
 */
data class Reception(
    @SerializedName("max_number") val maxNumber: Int = 0,
    @SerializedName("reception_number") val receptionNumber: Int = 0,
    @SerializedName("waiting_number") val waitingNumber: Int = 0,
    @SerializedName("inactive_num") val inactiveNum: Int = 0
)
