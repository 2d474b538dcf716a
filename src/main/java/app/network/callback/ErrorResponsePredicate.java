/*
 * Decides whether a cached response is an error by inspecting its JSON. The context passed to the
 * constructor is not stored.
 */
package app.network.callback;

import app.cache.CacheResponse;
import app.cache.core.ApiPayload;
import app.cache.core.RequestCallback;

import com.google.gson.JsonObject;

public class ErrorResponsePredicate implements RequestCallback<CacheResponse> {

    public ErrorResponsePredicate(RequestContext context) {
    }

    @Override
    public boolean isErrorResponse(ApiPayload payload) {
        JsonObject json = ((CacheResponse) payload).json;
        // For example, {"code":0} is not an error, while {"code":3} or any object with an
        // error_response key is.
        return json.has("error_response") || // key가 포함되면, 오류 응답으로 판단
                json.has("code") && json.get("code").getAsInt() != 0; // code가 0이 아니면, 오류 응답으로 판단
    }
}
