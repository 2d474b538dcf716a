/*
 * Relays a "reloadWebview" notification from Weex JavaScript onto the app EventBus.
 */
package com.youzan.mobile.youzanke.medium.weex.module;

import app.common.util.EventBus;
import com.taobao.weex.annotation.JSMethod;

import com.alibaba.fastjson.JSONObject;
import com.youzan.mobile.youzanke.medium.event.WebPageCloseEvent;
import com.youzan.weex.extend.module.ZWXModule;

public class YZReloadWebViewModule extends ZWXModule {
  
    /**
     * Any other notification name is ignored; for "reloadWebview" the "url" field is wrapped in a
     * WebPageCloseEvent.
     */
    @JSMethod
    public void notification(String str, JSONObject jsonObject) {
  
        if ("reloadWebview".equals(str)) {
            EventBus.post(new WebPageCloseEvent(jsonObject.getString("url")));
        }
  
    }
}
