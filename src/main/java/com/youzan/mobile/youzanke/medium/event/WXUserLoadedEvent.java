/*
 * Wraps a WXUser object passed at construction, available as the public field or through
 * getUser().
 */
package com.youzan.mobile.youzanke.medium.event;

import com.youzan.mobile.youzanke.wxapi.WXUser;

public class WXUserLoadedEvent {

    public WXUser user;

    public WXUserLoadedEvent(WXUser user) {
        this.user = user;
    }

    public WXUser getUser() {
        return user;
    }
}
