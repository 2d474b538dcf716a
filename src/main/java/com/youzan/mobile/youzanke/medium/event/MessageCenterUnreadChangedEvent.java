/*
 * No-payload marker; the unread count itself is not carried by it.
 */
package com.youzan.mobile.youzanke.medium.event;

public class MessageCenterUnreadChangedEvent {

    public MessageCenterUnreadChangedEvent() {
    }

}
