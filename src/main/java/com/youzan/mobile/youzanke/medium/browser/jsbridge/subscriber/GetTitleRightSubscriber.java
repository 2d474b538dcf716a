/*
 * Bridge handler for the JS setRightMenu call that only writes a debug log line and shows a fixed
 * toast; it ignores the WebView, the params and the request.
 */
package com.youzan.mobile.youzanke.medium.browser.jsbridge.subscriber;

import app.core.bridge.BridgeRequest;
import app.common.util.Logger2;
import app.common.util.ToastUtils;

import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethodCompat;

public class GetTitleRightSubscriber extends BaseSubscriber {


    @Override
    public void onCall(WebView webView, JsMethodCompat method, BridgeRequest request) {
        Logger2.logDebug("TEST", "setRightMenu", new Object[0]);
        ToastUtils.showToast("哈哈哈哈");
    }


    @Override
    public String subscribe() {
        return "setRightMenu";
    }
}
