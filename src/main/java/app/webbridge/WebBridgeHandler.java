package app.webbridge;

import android.os.Handler;
import android.os.Looper;

import app.bridge.handler.JsBridgeHandler;
import app.bridge.model.Nameable;
import app.core.bridge.BridgeRequest;

import com.tencent.smtt.sdk.WebView;

/**
 * The JS-bridge handler of one WebView: dispatched calls run on the main thread, and WebView
 * subscribers get this WebView and request context.
 */
public class WebBridgeHandler<T extends Nameable> extends JsBridgeHandler<T> {

    public WebView webView;
    public BridgeRequest bridgeContext;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebBridgeHandler(WebView webView, BridgeRequest bridgeContext) {
        this.webView = webView;
        this.bridgeContext = bridgeContext;
    }
}
