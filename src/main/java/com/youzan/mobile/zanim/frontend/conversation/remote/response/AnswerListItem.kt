/*
 * Holds one answer entry that Gson parses from JSON; when a key is missing, its field keeps the
 * default of 0, an empty string or false.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName

data class AnswerListItem(
        @SerializedName("replyKindId")
        val replyKindId: Int = 0,
        @SerializedName("answerContent")
        val answerContent: String = "",
        @SerializedName("isValid")
        val isValid: Boolean = false
)
