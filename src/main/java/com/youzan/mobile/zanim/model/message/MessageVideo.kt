package com.youzan.mobile.zanim.model.message

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Video message body: the video url (or local path), its thumbnail, size in KB and duration.
 */
@Keep
data class MessageVideo(
        @SerializedName("media") val media: String?,
        @SerializedName("thumb") val thumb: String?,
        @SerializedName("size") val size: Double?,
        @SerializedName("duration") val duration: Int?
)
