package com.taobao.weex.dom;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
