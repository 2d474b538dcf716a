/*
 * Carries a Weex JSCallback given at construction; the androidx @Keep annotation marks the class
 * to be retained when the app is shrunk.
 */
package com.youzan.mobile.youzanke.medium.event;

import androidx.annotation.Keep;

import com.taobao.weex.bridge.JSCallback;

@Keep
public class WeexAPPPayEvent {

    public JSCallback callback;

    public WeexAPPPayEvent(JSCallback callback) {
        super();
        this.callback = callback;
    }

    public JSCallback getCallback() {
        return callback;
    }
}
