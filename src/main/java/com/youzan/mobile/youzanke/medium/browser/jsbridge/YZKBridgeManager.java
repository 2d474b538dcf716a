/*
 * Lazily created singleton that registers the app's JavaScript bridge handlers on a JsMethodPair.
 * getInstance builds the instance once, using double-checked locking on the class object.
 * initHybridApis then registers five subscriber handlers in the pair's compatMethod registry and
 * an image-preview task in its method registry.
 */
package com.youzan.mobile.youzanke.medium.browser.jsbridge;

import app.bridge.JsMethodPair;
import app.preview.web.PreviewWebImagesTask;

import com.youzan.mobile.youzanke.medium.browser.jsbridge.subscriber.DoActionSubscriber;
import com.youzan.mobile.youzanke.medium.browser.jsbridge.subscriber.GetDataSubscriber;
import com.youzan.mobile.youzanke.medium.browser.jsbridge.subscriber.GotoNativeSubscriber;
import com.youzan.mobile.youzanke.medium.browser.jsbridge.subscriber.GotoWebViewSubscriber;
import com.youzan.mobile.youzanke.medium.browser.jsbridge.subscriber.PutDataSubscriber;

public class YZKBridgeManager {

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    public static YZKBridgeManager sInstance;

    public static YZKBridgeManager getInstance() {
        // The outer check avoids taking the lock once the instance exists. The inner check, inside
        // the lock, stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (YZKBridgeManager.class) {
                if (sInstance == null) {
                    sInstance = new YZKBridgeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Creates new handler objects on every call, so any state a handler keeps between calls, such
     * as the last WebView in DoActionSubscriber, belongs to that one pair.
     */
    public void initHybridApis(JsMethodPair methodCompat) {
        DoActionSubscriber actionJSMethod = new DoActionSubscriber();
        methodCompat.compatMethod.register(actionJSMethod);

        GetDataSubscriber getDataJsMethod = new GetDataSubscriber();
        methodCompat.compatMethod.register(getDataJsMethod);

        PutDataSubscriber putDataJsMethod = new PutDataSubscriber();
        methodCompat.compatMethod.register(putDataJsMethod);

        GotoNativeSubscriber gotoNativeSubscriber = new GotoNativeSubscriber();
        methodCompat.compatMethod.register(gotoNativeSubscriber);

        GotoWebViewSubscriber gotoWebviewSubscriber = new GotoWebViewSubscriber();
        methodCompat.compatMethod.register(gotoWebviewSubscriber);

        // Unlike the subscribers, which all go to compatMethod, the preview task is registered in
        // the pair's method registry.
        methodCompat.method.register(new PreviewWebImagesTask());
    }
}
