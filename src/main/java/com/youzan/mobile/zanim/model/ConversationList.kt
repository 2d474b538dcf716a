/*
 * Gson model of a page of conversations: data array plus total count.
 */
package com.youzan.mobile.zanim.model

import com.google.gson.annotations.SerializedName

data class ConversationList(
        @SerializedName("data")
        val list: List<Conversation> = emptyList(),
        @SerializedName("total")
        val total: Int)
