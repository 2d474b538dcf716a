/*
 * Weex module that lets script close the hosting Activity or open a url through the BridgeHandler
 * registered in HandlerRegistry, reporting the outcome to an optional callback.
 */
package com.youzan.mobile.weexmodule.module;

import app.util.AppHelper;
import app.remote.registry.HandlerRegistry;
import app.bridge.plugin.BridgeHandler;
import com.taobao.weex.annotation.JSMethod;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.weex.extend.module.ZWXModule;

public class ZanNavigatorModule extends ZWXModule {
    @JSMethod
    public void close(JSCallback callback) {
        // The Weex instance context is cast to Activity, so a page hosted in any other kind of
        // context throws ClassCastException here.
        Activity host = (Activity) mWXSDKInstance.getContext();
        host.finish();
        if (callback != null) {
            callback.invoke(AppHelper.emptySuccessResult());
        }
    }

    @JSMethod
    public void open(String url, JSONObject params, JSCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.invoke(AppHelper.failureResult("url不能为空"));
            }
            return;
        }

        // With no BridgeHandler registered, handle stays true and script is told success even
        // though no handler ran.
        boolean handle = true;
        if (HandlerRegistry.getInstance().getHandler(BridgeHandler.class) != null) {
            handle = ((BridgeHandler) HandlerRegistry.getInstance().getHandler(BridgeHandler.class)).handle(mWXSDKInstance.getContext(), getUri(), url, params);
        }

        // The handler runs before the callback check, so a url is still handled when the caller
        // passes no callback.
        if (callback == null) {
            return;
        }

        if (handle) {
            callback.invoke(AppHelper.emptySuccessResult());
        } else {
            callback.invoke(AppHelper.emptyFailureResult());
        }
    }
}
