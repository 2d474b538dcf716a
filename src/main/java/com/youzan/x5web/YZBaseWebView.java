package com.youzan.x5web;

import app.bridge.JsMethodPair;
import app.core.bridge.BridgeRequest;
import app.webbridge.WebBridgeHandler;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.entrance.CommonInterface;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.jsbridge.method.JsMethodCompat;

/**
 * The X5 WebView with the JS bridge installed: pages call doCall(json) on the "CommonInterface"
 * object, and each call is dispatched to the subscribers registered on getJsBridgeManager().
 */
public class YZBaseWebView extends WebView {

    public static final String JS_INTERFACE_NAME = "CommonInterface";

    public JsMethodPair jsBridgeManager;

    public YZBaseWebView(Context context) {
        super(context);
        installJsBridge();
    }

    public YZBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        installJsBridge();
    }

    public YZBaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        installJsBridge();
    }

    private void installJsBridge() {
        BridgeRequest bridgeRequest = new BridgeRequest();
        jsBridgeManager = new JsMethodPair(new WebBridgeHandler<JsMethod>(this, bridgeRequest),
                new WebBridgeHandler<JsMethodCompat>(this, bridgeRequest));
        addJavascriptInterface(new CommonInterface(jsBridgeManager.method), JS_INTERFACE_NAME);
    }

    public JsMethodPair getJsBridgeManager() {
        return jsBridgeManager;
    }

    /** Subclasses apply their WebSettings here. */
    public void initSetting() {
    }
}
