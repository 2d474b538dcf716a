package app.webbridge;

import app.bridge.model.Nameable;
import app.bridge.subscriber.Subscriber;
import app.core.bridge.BridgeRequest;

import com.tencent.smtt.sdk.WebView;

/**
 * A subscriber that is handed the WebView and request context before each call.
 */
public interface CallableSubscriber<T extends Nameable> extends Subscriber<T> {

    void withCall(WebView webView, BridgeRequest bridgeRequest);
}
