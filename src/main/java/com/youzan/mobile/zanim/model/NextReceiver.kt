/*
 * Gson-mapped pair of a call flag, false by default, and an optional receptionist string.
 */
package com.youzan.mobile.zanim.model

import com.google.gson.annotations.SerializedName

data class NextReceiver(
    @SerializedName("call") var call : Boolean = false,
    @SerializedName("receptionist") var receptionist: String? = null
)
