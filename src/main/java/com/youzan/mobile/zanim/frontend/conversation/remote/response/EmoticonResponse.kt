/*
 * Maps the JSON "response" array to a list of emoticon items, each with a picture URL, an id and a
 * sequence value.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class EmoticonResponse(
        @SerializedName("response")
        val emotionList: ArrayList<EmotionItem>
) : BaseResponse() {

    data class EmotionItem(
            @SerializedName("pic_url")
            val picUrl: String,
            @SerializedName("id")
            val id: Long,
            @SerializedName("sequence")
            val sequence: Long
    )
}
