/*
 * Handles the page's putData bridge call by saving the page's string data in the default prefs
 * store, under a key built from its datatype.
 */
package com.youzan.mobile.youzanke.medium.browser.jsbridge.subscriber;

import app.common.util.PrefsStore;
import app.core.bridge.BridgeRequest;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.smtt.sdk.WebView;
import com.youzan.jsbridge.method.JsMethodCompat;

/**
 * Javascript putData() 统一提供存储数据的入口: keeps the page's data under its datatype.
 */
@Deprecated
public class PutDataSubscriber extends BaseSubscriber {

    public static final String KEY_PREFIX = "js_put_data_";

    @Override
    public void onCall(WebView webView, final JsMethodCompat method, BridgeRequest request) {
        // A null parse result or a missing datatype drops the call; data itself may be null. For
        // datatype "cart" the key is "js_put_data_cart".
        Param param = fromJson(method.getParams(), Param.class);
        if (param != null && param.datatype != null) {
            PrefsStore.DEFAULT.setValue(KEY_PREFIX + param.datatype, param.data);
        }
    }

    @Override
    public String subscribe() {
        return "putData";
    }

    @Keep
    public static final class Param {
        @SerializedName("datatype")
        public String datatype;
        @SerializedName("data")
        public String data;
    }
}
