/*
 * Models one chat message that Gson fills from JSON using the snake_case keys and that Android
 * passes between components as a Parcelable. messageNeedShow sorts message type strings into
 * displayable and non-displayable kinds. Messages order by msgId alone. The Parcel constructor and
 * writeToParcel rely on the same field order, so adding or moving a field means changing both.
 * meta is @Transient, so Gson skips it by default, but it is still written to and read from a
 * Parcel.
 */
package com.youzan.mobile.zanim.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Returns true only for the eleven listed MessageType values; any other string, such as NOTICE,
 * EVENT, FAQ, an unknown type or "", returns false.
 */
internal fun messageNeedShow(type: String): Boolean {
    return when (type) {
        MessageType.MULTICARD,
        MessageType.CARD,
        MessageType.LINK,
        MessageType.NEWS,
        MessageType.SCAN,
        MessageType.TEXT,
        MessageType.IMAGE,
        MessageType.MUSIC,
        MessageType.VIDEO,
        MessageType.VOICE,
        MessageType.LOCATION-> true
        else-> false
    }
}

/**
 * An IM message as the socket sends it (reqType 2, 4 and 11). Ordered by msgId.
 */
@Keep
data class Message(
        @SerializedName("msg_id") val msgId: Long = 0L,
        @SerializedName("msg_type") val messageType: String = "",
        @SerializedName("content") val content: String = "",
        @SerializedName("create_time") val createTime: Long = 0L,
        @SerializedName("operate_time") val operateTime: Long = 0L,
        @SerializedName("conversation_id") val conversationId: String = "",
        @SerializedName("msg_req_id") val requestId: String? = null,
        @SerializedName("sender_id") val senderId: String? = null,
        @SerializedName("sender_nickname") val senderNickname: String? = null,
        @SerializedName("sender_avatar") var senderAvatar: String? = null,
        @SerializedName("fans_avatar") var fansAvatar: String? = null,
        @SerializedName("is_self") val isSelf: Boolean = false,
        @SerializedName("source") val source: String? = null,
        @SerializedName("user_type") val userType: String? = null,
        @SerializedName("user_id") val userId: String? = null,
        @SerializedName("is_active") val isActive: Boolean = true,
        @SerializedName("is_event") val isEvent: Boolean = false,
        @SerializedName("automate") val automate: Boolean = false,
        @SerializedName("current_time") val currentTime: Long = 0L,
        @SerializedName("valid_time_interval") val validTimeInterval: Long = 0L,
        @SerializedName("extra") val extra: String? = null,
        @Transient val meta: Map<String, Any> = emptyMap()
) : Parcelable, Comparable<Message> {

    // Has no storage of its own and simply reads createTime, so the two are always equal.
    val timestamp: Long
        get() = createTime

    // Only msgId is compared: a message with msgId 5 sorts before one with msgId 12, and two
    // messages with the same msgId compare as 0 even if their content differs.
    override fun compareTo(other: Message): Int = msgId.compareTo(other.msgId)

    // Reads values in exactly the order writeToParcel writes them, and a value of 1 becomes true.
    // The !! calls assume a non-null string for messageType, content and conversationId, which the
    // non-null properties provide when they are written. The map cast is unchecked.
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
            parcel.readLong(), parcel.readString()!!, parcel.readString()!!, parcel.readLong(),
            parcel.readLong(), parcel.readString()!!, parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() == 1,
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() == 1,
            parcel.readInt() == 1, parcel.readInt() == 1, parcel.readLong(), parcel.readLong(),
            parcel.readString(), parcel.readHashMap(Message::class.java.classLoader) as Map<String, Any>)

    // The order of the write calls is the wire format the Parcel constructor expects, so
    // reordering any line breaks reading.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(msgId)
        parcel.writeString(messageType)
        parcel.writeString(content)
        parcel.writeLong(createTime)
        parcel.writeLong(operateTime)
        parcel.writeString(conversationId)
        parcel.writeString(requestId)
        parcel.writeString(senderId)
        parcel.writeString(senderNickname)
        parcel.writeString(senderAvatar)
        parcel.writeString(fansAvatar)
        // Parcel has no boolean write here, so each flag is stored as 1 for true and 0 for false.
        parcel.writeInt(if (isSelf) 1 else 0)
        parcel.writeString(source)
        parcel.writeString(userType)
        parcel.writeString(userId)
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeInt(if (isEvent) 1 else 0)
        parcel.writeInt(if (automate) 1 else 0)
        parcel.writeLong(currentTime)
        parcel.writeLong(validTimeInterval)
        parcel.writeString(extra)
        // Every value in meta must be a type that Parcel.writeMap can write, or writing fails at
        // runtime.
        parcel.writeMap(meta)
    }

    // Returns 0 because no file descriptors are written.
    override fun describeContents(): Int = 0

    // Naming the companion CREATOR gives the JVM class a static CREATOR field, which Android looks
    // up to rebuild Message objects.
    companion object CREATOR : Parcelable.Creator<Message> {
        override fun createFromParcel(parcel: Parcel): Message = Message(parcel)

        /**
         * Returns an array of nulls of the requested size, which Android fills in afterwards.
         */
        override fun newArray(size: Int): Array<Message?> = arrayOfNulls(size)
    }
}
