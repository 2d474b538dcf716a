/*
 * Base for the bridge handlers: each handler gets its own Gson instance for decoding JSON
 * parameters into a given class, and subclasses supply the JS method name through subscribe().
 */
package com.youzan.mobile.youzanke.medium.browser.jsbridge.subscriber;

import app.core.bridge.SyncJsMethod;

import com.google.gson.Gson;

/**
 * 统一添加 JSMethod 到 {@link YZKBridgeManager#initHybridApis(JsMethodPair) YZKBridgeManager}
 */
@Deprecated
public abstract class BaseSubscriber extends SyncJsMethod {

    public Gson mGson = new Gson();

    public <T> T fromJson(String json, Class<T> clz) {
        return mGson.fromJson(json, clz);
    }

    // 映射到js的方法名
    @Override
    public abstract String subscribe();
}
