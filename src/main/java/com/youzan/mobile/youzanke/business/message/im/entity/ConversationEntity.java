/*
 * Serializable Gson model of one conversation summary: id, avatar, nickname, unread count, content
 * with its message type, kdtId and update time. The type checks compare msgType against the
 * MessageType constants. The natural order puts the most recently updated conversation first.
 */
package com.youzan.mobile.youzanke.business.message.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConversationEntity implements Serializable, Comparable<ConversationEntity> {

    @SerializedName("conversation_id") public String conversationId;
    @SerializedName("avatar") public String avatar;
    @SerializedName("nickname") public String nickname;
    /**
     * The implicit no-arg constructor lets Gson run these initializers, so keys missing from the
     * JSON keep 0, "" or 0L.
     */
    @SerializedName("unread") public int unread = 0;
    /**
     * Starting content and msgType as "" means a conversation built without them reads as empty
     * text and matches no message type.
     */
    @SerializedName("content") public String content = "";
    @SerializedName("msg_type") public String msgType = "";
    @SerializedName("kdt_id") public String kdtId;
    @SerializedName("update_time") public long time = 0;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getKdtId() {
        return kdtId;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getNickname() {
        return nickname;
    }

    public long getTime() {
        return time;
    }

    public int getUnread() {
        return unread;
    }

    public boolean isCardMessage() {
        // The constant comes first, so a null msgType returns false instead of throwing.
        return MessageType.MSG_CARD.equals(msgType);
    }

    public boolean isImageMessage() {
        return MessageType.MSG_IMAGE.equals(msgType);
    }

    public boolean isLinkMessage() {
        return MessageType.MSG_LINK.equals(msgType);
    }

    public boolean isTextMessage() {
        return MessageType.MSG_TEXT.equals(msgType);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setKdtId(String kdtId) {
        this.kdtId = kdtId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    @Override
    public int compareTo(ConversationEntity conversation) {
        // Descending by time. Given times 200 and 100, the 200 entry compares as -1 and sorts
        // ahead. Plain comparisons are used rather than subtraction, so large long values cannot
        // overflow.
        return (this.time < conversation.time) ? 1 : ((this.time == conversation.time) ? 0 : -1);
    }
}
