/*
 * Binds a WebViewSubscriber to one call so the pair can be posted as a Runnable and delivered
 * later by run.
 */
package app.webbridge;

import app.bridge.model.Nameable;

/**
 * Runs one dispatched call on the bridge's main handler.
 */
public class WebViewSubscriberRunnable implements Runnable {

    public final WebBridgeHandler bridge;
    public final WebViewSubscriber subscriber;
    public final Nameable call;

    public WebViewSubscriberRunnable(WebBridgeHandler bridge, WebViewSubscriber subscriber, Nameable call) {
        this.bridge = bridge;
        this.subscriber = subscriber;
        this.call = call;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // The one-argument onCall forwards to the three-argument form with whatever webView and
        // bridgeContext the subscriber holds when this runs.
        subscriber.onCall(call);
    }
}
