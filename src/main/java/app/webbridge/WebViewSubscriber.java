package app.webbridge;

import app.bridge.model.Nameable;
import app.bridge.subscriber.Subscriber;
import app.core.bridge.BridgeRequest;

import com.tencent.smtt.sdk.WebView;

/**
 * A subscriber that needs the WebView the call came from; the bridge sets webView and
 * bridgeContext before it runs.
 */
public abstract class WebViewSubscriber<T extends Nameable> implements Subscriber<T> {

    public WebView webView;
    public BridgeRequest bridgeContext;

    public abstract void onCall(WebView webView, T request, BridgeRequest bridgeRequest);

    @Override
    public void onCall(T request) {
        onCall(webView, request, bridgeContext);
    }
}
