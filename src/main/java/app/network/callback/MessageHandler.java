/*
 * An abstract typed callback whose subclasses must handle two kinds of failure, each given a
 * ResponseMessage.
 */
package app.network.callback;

import app.cache.TypeCallback;
import app.network.response2.ResponseMessage;

public abstract class MessageHandler<T> extends TypeCallback<T> {

    public abstract void onError(ResponseMessage response);
    public abstract void onFailure(ResponseMessage response);
}
