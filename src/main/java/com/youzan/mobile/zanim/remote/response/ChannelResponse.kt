/*
 * Models a channel-list reply: Gson fills the list from the JSON key "response", and each entry
 * becomes a ChannelItem, on top of whatever BaseResponse carries.
 */
package com.youzan.mobile.zanim.remote.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ChannelResponse constructor(
        @SerializedName("response") val response: List<ChannelItem>
) : BaseResponse() {

    /**
     * These fields have no SerializedName, so each JSON key must match the property name exactly;
     * renaming a property breaks its mapping.
     */
    @Keep
    data class ChannelItem(
            val isActive: Boolean = false,
            val recommend: Boolean = false,
            val channel: String,
            val message: String,
            val fansId: Long?,
            val yzUid: Long?,
            val mobile: String?,
            val conversationId: String?
    )
}
