/*
 * Subscriber fixed to JsMethod calls; it adds no members of its own.
 */
package app.bridge.subscriber;

import com.youzan.jsbridge.method.JsMethod;

public interface JsMethodSubscriber extends Subscriber<JsMethod> {

}
