/*
 * String constants for the msg_type values that the message and conversation type checks compare
 * against.
 */
package com.youzan.mobile.youzanke.business.message.im.entity;

public interface MessageType {
    /* 文字 */
    String MSG_TEXT = "text";

    /* 图片 */
    String MSG_IMAGE = "image";

    /* 链接 */
    String MSG_LINK = "link";

    /* 卡片 */
    String MSG_CARD = "card";
}
