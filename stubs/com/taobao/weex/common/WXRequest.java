package com.taobao.weex.common;

import java.util.Map;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public class WXRequest {

    public Map<String, String> paramMap;
    public String url;
    public String method;
    public String body;
    public int timeoutMs = 3000;
    public String instanceId;
}
