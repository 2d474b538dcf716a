package com.taobao.weex.common;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public enum WXRenderStrategy {
    APPEND_ASYNC,
    APPEND_ONCE
}
