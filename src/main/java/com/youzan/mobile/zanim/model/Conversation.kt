/*
 * Gson model of one conversation entry, mapping snake_case JSON keys to Kotlin properties, with
 * defaults for values that are not supplied.
 */
package com.youzan.mobile.zanim.model

import com.google.gson.annotations.SerializedName

/**
 * The timestamp key fills lastUpdateTime, kept apart from update_time, which goes to updateTime.
 * isActive defaults to true while isExpired defaults to false, and only the last few fields are
 * read-only.
 */
data class Conversation(
        @SerializedName("conversation_id")
        var conversationId: String = "",
        @SerializedName("nickname")
        var nickname: String? = null,
        @SerializedName("avatar")
        var avatar: String? = null,
        @SerializedName("msg_type")
        var msgType: String? = null,
        @SerializedName("content")
        var content: String? = null,
        @SerializedName("update_time")
        var updateTime: Long = 0L,
        @SerializedName("unread")
        var unread: Int = 0,
        @SerializedName("msg_cursor")
        var msgCursor: Int = 0,
        @SerializedName("kdt_id")
        var kdtId: String? = null,
        @SerializedName("user_id")
        var userId: String? = null,
        @SerializedName("user_type")
        val userType: String? = null,
        @SerializedName("is_expired")
        val isExpired: Boolean = false,
        @SerializedName("is_active")
        val isActive: Boolean = true,
        @SerializedName("timestamp")
        val lastUpdateTime: Long = 0L,
        @SerializedName("expire_info")
        var expireInfo: String? = null
)
