package com.youzan.mobile.youzanke.medium.browser.jsbridge.subscriber;

import app.core.bridge.BridgeRequest;
import app.business.UserManager;
import app.common.util.JsonBridgeScripts;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.mobile.youzanke.business.account.ui.ToLoginActivity_;

/**
 * Javascript getData() 统一提供获取数据的入口
 */
@Deprecated
public class GetDataSubscriber extends BaseSubscriber {

    public static final String USER_INFO = "userInfo";

    public WebView mWebView;

    private void onUserInfo() {
        // Load user info
        if (UserManager.isLoggedIn()) {
            if (UserManager.getLoggedInUser() != null) {
                final String script = JsonBridgeScripts.buildUserInfoScript();
                mWebView.loadUrl(script);
            }
        } else {
            // To login
            ToLoginActivity_.intentBuilder(mWebView.getContext())
                    .start();
        }
    }

    /**
     * Called when client call the JS bridge
     *
     * @param method JS message with parameter
     */
    @Override
    public void onCall(WebView webView, final JsMethodCompat method, BridgeRequest request) {
        Param param = fromJson(method.getParams(), Param.class);
        mWebView = webView;

        switch (param.datatype) {
            case USER_INFO:
                onUserInfo();
                break;
            default:
                break;
        }
    }


    /**
     * To register the module JS bridge name.
     * Client should match the module along with the JS bridge name
     */
    @Override
    public String subscribe() {
        return "getData";
    }

    @Keep
    public static final class Param {
        @SerializedName("datatype")
        public String datatype;
    }
}
