package com.youzan.mobile.youzanke.medium.event;

/**
 * Posted when a page asks for the web pages showing {@code url} to be reloaded.
 */
public class WebPageCloseEvent {

    public String url;

    public WebPageCloseEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
