/*
 * Lets page script replace the tag and parameter map held by the AppConfig instance for the page's
 * context; each call overwrites both, even with null.
 */
package com.youzan.weex.extend.module;

import com.taobao.weex.annotation.JSMethod;

import app.config.AppConfig;

import java.util.Map;

public class ZParamStorageModule extends ZWXModule {

    /**
     * 设置本地缓存
     */
    @JSMethod(uiThread = true)
    public void setParam(String tag, Map<String, Object> setting) {
        AppConfig config = AppConfig.getInstance(mWXSDKInstance.getContext());
        config.tag = tag;
        config.params = setting;
    }
}
