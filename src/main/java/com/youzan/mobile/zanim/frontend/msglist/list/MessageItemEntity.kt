/*
 * Holds one row of the message list, built from a Message, a Conversation, JSON through the Gson
 * field names, or a Parcel. The Parcel constructor and writeToParcel must keep the same field
 * order, and CREATOR connects them to Android's Parcelable machinery. Most fields are mutable so
 * callers can update a row in place, for example to set the display time string or the selected
 * flag.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.model.Conversation
import com.youzan.mobile.zanim.model.Message

@Keep
data class MessageItemEntity(
    @SerializedName("conversation_id") var conversationId: String = "",
    @SerializedName("nickname") var nickname: String? = null,
    @SerializedName("avatar") var avatar: String? = null,
    @SerializedName("msg_type") var msgType: String? = null,
    @SerializedName("message") var content: String? = null,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("user_type") val userType: String? = null,
    @SerializedName("unread") var unread: Int = 0,
    @SerializedName("is_expired") var isExpired: Boolean = false,
    @SerializedName("is_active") var isActive: Boolean = true,
    @SerializedName("timestamp") var lastMessageTimeLong: Long = 0L,
    @SerializedName("is_self") var isSelf: Boolean = false,
    var lastMessageTimeString: String = "",
    var selected: Boolean = false,
    @SerializedName("expire_info") var expireInfo: String? = null
) : Parcelable {

  /**
   * A single incoming message counts as one unread item. isExpired and isSelf are forced to false,
   * the display time starts empty, and selected and expireInfo keep their defaults.
   */
  constructor(message: Message) : this(message.conversationId, message.senderNickname,
      message.senderAvatar, message.messageType, message.content, message.userId,
      message.userType, 1, false, message.isActive, message.operateTime, false, "")

  /**
   * Copies the unread and expiry state from the conversation; isSelf and selected keep their false
   * defaults.
   */
  constructor(
      conversation: Conversation
  ) : this(
          conversation.conversationId, conversation.nickname, conversation.avatar,
          conversation.msgType, conversation.content, conversation.userId,
          conversation.userType, conversation.unread, conversation.isExpired,
          conversation.isActive, conversation.lastUpdateTime,
          lastMessageTimeString = "", expireInfo = conversation.expireInfo)

  /**
   * Reads the fields in exactly the order writeToParcel writes them, and each Boolean travels as
   * an Int where only 1 means true.
   */
  constructor(source: Parcel) : this(
      source.readString(),
      source.readString(),
      source.readString(),
      source.readString(),
      source.readString(),
      source.readString(),
      source.readString(),
      source.readInt(),
      1 == source.readInt(),
      1 == source.readInt(),
      source.readLong(),
      1 == source.readInt(),
      source.readString(),
      1 == source.readInt(),
      source.readString()) {
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Any field added to the constructor must be written here at the matching position, or every
   * later field is read shifted.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(conversationId)
    writeString(nickname)
    writeString(avatar)
    writeString(msgType)
    writeString(content)
    writeString(userId)
    writeString(userType)
    writeInt(unread)
    writeInt(if (isExpired) {
      1
    } else {
      0
    })
    writeInt(if (isActive) {
      1
    } else {
      0
    })
    writeLong(lastMessageTimeLong)
    writeInt(if (isSelf) {
      1
    } else {
      0
    })
    writeString(lastMessageTimeString)
    writeInt(if (selected) {
      1
    } else {
      0
    })
    writeString(expireInfo)
  }

  companion object {
    /**
     * Exposed as a static Java field because the Parcelable framework looks up CREATOR that way.
     */
    @JvmField
    val CREATOR = object : Parcelable.Creator<MessageItemEntity> {
      override fun createFromParcel(source: Parcel) = MessageItemEntity(source)

      override fun newArray(size: Int): Array<MessageItemEntity?> = arrayOfNulls(size)
    }
  }
}
