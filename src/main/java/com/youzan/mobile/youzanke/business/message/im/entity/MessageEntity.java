/*
 * Gson model of one chat message: sender details, type, content, times, conversation and user ids,
 * plus a time-label flag and a send status. Equality and hashing use msgId alone. The natural
 * order is oldest first by createTime, and messages with equal times compare as 0. The copy
 * constructor reads the source through its getters.
 */
package com.youzan.mobile.youzanke.business.message.im.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MessageEntity extends ImMessageEntity implements Comparable<MessageEntity> {

    /**
     * Send states: 0 while sending, -1 on failure and 1 once sent. New messages start at 1 through
     * the messageStatus initializer.
     */
    public static final int MESSAGE_SENDING = 0;
    public static final int MESSAGE_SEND_FAIL = -1;
    public static final int MESSAGE_SEND_SUCCESS = 1;
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static final long TIME_SHOW_INTERVAL_MILLIS = 5 * 60 * 1000;

    @SerializedName("sender_id") public String senderId;
    @SerializedName("msg_type") public String msgType;
    @SerializedName("sender_avatar") public String senderAvatar;
    @SerializedName("sender_nickname") public String senderNickname;
    /**
     * msgId is the message's only identity: equals and hashCode read nothing else.
     */
    @SerializedName("msg_id") public int msgId;
    @SerializedName("content") public String content;
    /**
     * operate_time arrives as a string and create_time as a number. Only createTime drives the
     * ordering.
     */
    @SerializedName("operate_time") public String operateTime;
    @SerializedName("create_time") public long createTime;
    @SerializedName("conversation_id") public String conversationId;
    @SerializedName("user_mid") public String userMid;
    @SerializedName("is_self") public boolean isSelf;

    public boolean isShowTime;
    public int messageStatus = MessageEntity.MESSAGE_SEND_SUCCESS;

    public MessageEntity() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match, not instanceof, so an instance of a subclass never equals a plain
        // MessageEntity, even with the same msgId.
        if (obj == null || MessageEntity.class != obj.getClass()) {
            return false;
        }
        MessageEntity that = (MessageEntity) obj;
        // Two messages with the same msgId are equal even when content or status differ, so a set
        // or map keeps only one of them.
        return this.msgId == that.msgId;
    }

    @Override
    public int hashCode() {
        // Returning msgId keeps hashCode in line with equals.
        return msgId;
    }

    public String getContent() {
        return content;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public String getMessageType() {
        return msgType;
    }

    public int getMsgId() {
        return msgId;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public String getUserMid() {
        return userMid;
    }

    public boolean isCardMessage() {
        return MessageType.MSG_CARD.equals(msgType);
    }

    public boolean isImageMessage() {
        return MessageType.MSG_IMAGE.equals(msgType);
    }

    public boolean isLinkMessage() {
        return MessageType.MSG_LINK.equals(msgType);
    }

    public boolean isSelf() {
        return isSelf;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    public boolean isTextMessage() {
        return MessageType.MSG_TEXT.equals(msgType);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public void setIsShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setMessageType(String messageType) {
        this.msgType = messageType;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public void setShowTime(boolean showTime) {
        // Writes the same field as setIsShowTime.
        isShowTime = showTime;
    }

    public void setUserMid(String userMid) {
        this.userMid = userMid;
    }

    @Override
    public String toString() {
        // Leaves out operateTime, conversationId, userMid, isSelf and messageStatus.
        return "MessageEntity{" +
                "content='" + content + '\'' +
                ", createdTime='" + createTime + '\'' +
                ", msgId=" + msgId +
                ", messageType='" + msgType + '\'' +
                ", senderAvatar='" + senderAvatar + '\'' +
                ", senderId='" + senderId + '\'' +
                ", senderNickname='" + senderNickname + '\'' +
                ", isShowTime=" + isShowTime +
                '}';
    }

    @Override
    public int compareTo(MessageEntity message) {
        // Ascending by createTime: 100 against 200 gives -1, so a sorted list runs oldest first.
        // Plain comparisons avoid overflow from long subtraction. Equal times compare as 0 even
        // when msgIds differ, so this ordering does not match equals.
        return (this.createTime > message.createTime) ? 1 : ((this.createTime == message.createTime) ? 0 : -1);
    }

    // Copies every field except the send status.
    public MessageEntity(MessageEntity message) {
        // message must not be null. Every copied field is a String or a primitive, so the copy
        // shares no mutable state with its source. messageStatus is not copied and starts at
        // MESSAGE_SEND_SUCCESS through its initializer.
        senderId = message.getSenderId();
        msgType = message.getMessageType();
        senderAvatar = message.getSenderAvatar();
        senderNickname = message.getSenderNickname();
        msgId = message.getMsgId();
        content = message.getContent();
        operateTime = message.getOperateTime();
        createTime = message.getCreateTime();
        conversationId = message.getConversationId();
        userMid = message.getUserMid();
        isSelf = message.isSelf();
        isShowTime = message.isShowTime();
    }
}
