package com.youzan.fringe.entrance;

import lib.fringe.core.dispatcher.JsMethodDispatcher;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.youzan.fringe.method.JsMethod;

/**
 * <p>
 * Class for common javascript interaction, use @JavascriptInterface.
 */

public class CommonInterface {
    public JsMethodDispatcher<JsMethod> dispatcher;

    @Keep
    @JavascriptInterface
    public void doCall(String request) {
        dispatcher.dispatch(new Gson().fromJson(request, JsMethod.class));
    }
}
