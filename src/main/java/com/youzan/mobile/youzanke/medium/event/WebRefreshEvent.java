/*
 * Names a target page; isRightPage tells a holder whether a given name matches the stored one,
 * compared with StringUtils2.equals2.
 */
package com.youzan.mobile.youzanke.medium.event;

import app.common.util.StringUtils2;

public class WebRefreshEvent {

    public String pageName;

    public WebRefreshEvent(String pageName) {
        this.pageName = pageName;
    }

    public boolean isRightPage(String pageName) {
        return StringUtils2.equals2((CharSequence) this.pageName, (CharSequence) pageName);
    }
}
