/*
 * Turns a failed request's ApiError into a ResponseMessage that carries only the error text, then
 * passes it to the handler's onFailure. The context argument is not used.
 */
package app.network.callback;

import app.cache.ApiError;
import app.cache.ApiRequest;
import app.cache.core.RequestHandler;
import app.network.response2.ResponseMessage;

public class MessageResponseCallback extends RequestHandler {

    public final MessageHandler handler;

    public MessageResponseCallback(RequestContext context, MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(ApiRequest request, ApiError error) {
        ResponseMessage responseMessage = new ResponseMessage();
        responseMessage.message = error.message;

        // With a null handler, the failure is dropped.
        if (handler != null) {
            handler.onFailure(responseMessage);
        }
    }
}
