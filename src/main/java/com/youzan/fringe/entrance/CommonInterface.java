/*
 * Exposes doCall to page JavaScript. It decodes a JSON request into a JsMethod and passes it to
 * dispatcher, which must be assigned before the page calls in.
 */
package com.youzan.fringe.entrance;

import app.bridge.handler.JsBridgeHandler;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.youzan.jsbridge.method.JsMethod;

/**
 * <p>
 * Class for common javascript interaction, use @JavascriptInterface.
 */

public class CommonInterface {
    public JsBridgeHandler<JsMethod> dispatcher;

    @Keep
    @JavascriptInterface
    public void doCall(String request) {
        dispatcher.dispatch(new Gson().fromJson(request, JsMethod.class));
    }
}
