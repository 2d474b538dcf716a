package com.youzan.mobile.youzanke.business.notification;

import com.google.gson.annotations.SerializedName;

/**
 * des: 消息中心内容
 */
public class MessageCenterNotification {

    /**
     * msgcenter_unread : 0
     */

    @SerializedName("msgcenter_unread")
    public int msgCenterUnread;
}
