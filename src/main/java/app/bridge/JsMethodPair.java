/*
 * Pairs two bridge handlers so they travel together: method handles JsMethod calls and
 * compatMethod handles JsMethodCompat calls.
 */
package app.bridge;

import app.bridge.handler.JsBridgeHandler;

import com.youzan.jsbridge.method.JsMethod;
import com.youzan.jsbridge.method.JsMethodCompat;

public final class JsMethodPair {

    public JsBridgeHandler<JsMethod> method;
    public JsBridgeHandler<JsMethodCompat> compatMethod;

    public JsMethodPair(JsBridgeHandler<JsMethod> method,
        JsBridgeHandler<JsMethodCompat> compatBridge) {

        this.method = method;
        this.compatMethod = compatBridge;
    }
}
