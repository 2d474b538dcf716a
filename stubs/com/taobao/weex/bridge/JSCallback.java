package com.taobao.weex.bridge;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public interface JSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
