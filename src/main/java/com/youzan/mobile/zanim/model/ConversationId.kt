/*
 * Gson wrapper for a single conversation_id value.
 */
package com.youzan.mobile.zanim.model

import com.google.gson.annotations.SerializedName

data class ConversationId(
    @SerializedName("conversation_id")
    val conversationId: String
)
