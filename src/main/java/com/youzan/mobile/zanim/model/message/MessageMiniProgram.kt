package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

/**
 * mini program card
 *
 */
data class MessageMiniProgram(

        @SerializedName("cover") val cover: String?,

        @SerializedName("path") val path: String?,

        @SerializedName("appId") val appId: String?,

        @SerializedName("title") val title: String?
)
