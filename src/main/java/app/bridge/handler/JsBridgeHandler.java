/*
 * Routes named JS calls to registered subscribers and posts each accepted call to the bridge's
 * main handler as a Runnable chosen by subscriber type. register stores a subscriber under the
 * name its subscribe() returns, and dispatch looks it up by the call's getName(), so the two names
 * must match exactly.
 */
package app.bridge.handler;

import android.text.TextUtils;
import android.util.Log;

import app.bridge.model.Nameable;
import app.bridge.subscriber.Subscriber;
import app.webbridge.CallableSubscriber;
import app.webbridge.CallableSubscriberRunnable;
import app.webbridge.SubscriberRunnable;
import app.webbridge.WebBridgeHandler;
import app.webbridge.WebViewSubscriber;
import app.webbridge.WebViewSubscriberRunnable;

import java.util.HashMap;
import java.util.Map;

public abstract class JsBridgeHandler<T extends Nameable> {

    /**
     * Keyed by subscribe(); one subscriber per name, and the last one registered wins.
     */
    public Map<String, Subscriber<T>> subscribers = new HashMap<>();
    static final String BRIDGE_NAME = "WVC_JsBridge";

    public JsBridgeHandler() {}

    /**
     * Dispatch js call request. When the request was accepted, returned true,
     * otherwise false.
     *
     * @param call js call request
     * @return true accepted
     */
    public final boolean dispatch(final T call) {
        final String name = call.getName();
        if (TextUtils.isEmpty(name)) {
            return false;
        } else {
            final Subscriber<T> method = subscribers.get(name);
            // Only calls with a registered subscriber are queued; the cast below needs the
            // concrete handler to be a WebBridgeHandler, or it throws ClassCastException.
            if (method != null) {
                // Post the call to the bridge's handler, handing the WebView to subscribers that need it
                WebBridgeHandler bridge = (WebBridgeHandler) this;
                // The subscriber instance is shared, so each dispatch overwrites its webView and
                // bridgeContext before the queued runnable reads them.
                if (method instanceof WebViewSubscriber) {
                    WebViewSubscriber subscriber = (WebViewSubscriber) method;
                    subscriber.webView = bridge.webView;
                    subscriber.bridgeContext = bridge.bridgeContext;
                    bridge.mainHandler.post(new WebViewSubscriberRunnable(bridge, subscriber, call));
                } else if (method instanceof CallableSubscriber) {
                    CallableSubscriber subscriber = (CallableSubscriber) method;
                    subscriber.withCall(bridge.webView, bridge.bridgeContext);
                    bridge.mainHandler.post(new CallableSubscriberRunnable(bridge, subscriber, call));
                } else {
                    bridge.mainHandler.post(new SubscriberRunnable(bridge, method, call));
                }
                // True means the call was queued on mainHandler, not that onCall has already run.
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Register method by a named <code>String</code>.
     *
     * @param method JS method
     */
    public final void register(Subscriber<T> method) {
        // A duplicate name is only logged at warn level; the put below then replaces the earlier
        // subscriber.
        if (subscribers.get(method.subscribe()) != null) {
            final String msg = new StringBuilder()
                    .append("Subscriber named ")
                    .append(method.subscribe())
                    .append(" has already existed.")
                    .toString();
            if (!TextUtils.isEmpty(msg)) {
                Log.w(BRIDGE_NAME, msg);
            }
        }
        subscribers.put(method.subscribe(), method);
    }
}
