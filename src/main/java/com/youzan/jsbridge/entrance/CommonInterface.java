/*
 * Bridges page JavaScript to native code: doCall takes each JSON string the page sends, parses it
 * into a JsMethod with Gson, and hands it to the dispatcher given at construction.
 */
package com.youzan.jsbridge.entrance;

import app.bridge.handler.JsBridgeHandler;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.youzan.jsbridge.method.JsMethod;

public class CommonInterface {


    public JsBridgeHandler<JsMethod> dispatcher;

    public CommonInterface(JsBridgeHandler<JsMethod> dispatcher) {
        this.dispatcher = dispatcher;
    }

    @JavascriptInterface
    @Keep
    public void doCall(String data) {
        JsMethod jsMethod = new Gson().fromJson(data, JsMethod.class);
        dispatcher.dispatch(jsMethod);
    }

}
