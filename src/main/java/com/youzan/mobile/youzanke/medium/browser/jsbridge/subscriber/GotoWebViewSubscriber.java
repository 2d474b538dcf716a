/*
 * Handles the JS gotoWebview call: when page equals web, it opens the given url in WebViewActivity
 * for a result and passes the current page url along; any other page value does nothing.
 */
package com.youzan.mobile.youzanke.medium.browser.jsbridge.subscriber;

import app.core.bridge.BridgeRequest;
import app.ui.core.activity.WebViewActivity;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethodCompat;

/**
 * 提供打开 WebView 跳转方法
 */
@Deprecated
public class GotoWebViewSubscriber extends BaseSubscriber {
    public static final String PAGE_WEB = "web";

    @Override
    public void onCall(WebView webView, JsMethodCompat method, BridgeRequest request) {
        Param param = fromJson(method.getParams(), Param.class);

        Log.d("GotoWebViewSubscriber", "js " + method.getParams());
        // TextUtils.equals accepts a null page, which simply does not match.
        if (TextUtils.equals(param.page, PAGE_WEB)) {
            // Passes an empty title, the event name evt_web_open and request code 10001.
            WebViewActivity.openUrlForResult(webView.getContext(), "", param.url, webView.getUrl(),
                    "evt_web_open", 10001);
        }
    }

    @Override
    public String subscribe() {
        return "gotoWebview";
    }

    @Keep
    public static final class Param {

        @SerializedName("page")
        public String page;

        @SerializedName("url")
        public String url;
    }
}
