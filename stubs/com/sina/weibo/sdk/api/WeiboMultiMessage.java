package com.sina.weibo.sdk.api;

/* Stand-in for the Sina Weibo share SDK (not served): only the members the app calls. */
public class WeiboMultiMessage {

    public ImageObject mediaObject;
    public TextObject textObject;
}
