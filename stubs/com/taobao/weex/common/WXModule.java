package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public class WXModule {

    public WXSDKInstance mWXSDKInstance;
}
