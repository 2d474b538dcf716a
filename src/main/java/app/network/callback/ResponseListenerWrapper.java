/*
 * Wraps a MessageHandler as an ErrorCallback for cache responses. The context is ignored, and no
 * methods are overridden here.
 */
package app.network.callback;

import app.cache.CacheResponse;
import app.cache.core.ErrorCallback;

public class ResponseListenerWrapper implements ErrorCallback<CacheResponse> {

    public final MessageHandler handler;

    public ResponseListenerWrapper(RequestContext context, MessageHandler handler) {
        this.handler = handler;
    }
}
