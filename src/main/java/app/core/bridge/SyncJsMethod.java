package app.core.bridge;

import app.webbridge.WebViewSubscriber;

import com.youzan.jsbridge.method.JsMethodCompat;

/**
 * A JsMethodCompat subscriber that runs on the main thread with the bridge's WebView.
 */
public abstract class SyncJsMethod extends WebViewSubscriber<JsMethodCompat> {
}
