/*
 * Unwraps a JSON API response for an RxJava map step by returning its response field unchanged.
 */
package app.business;

import app.remote.model.ApiResponse;

import com.google.gson.JsonObject;

import io.reactivex.functions.Function;

public final class JsonMapper implements Function<ApiResponse<JsonObject>, JsonObject> {

    @Override
    public JsonObject apply(ApiResponse<JsonObject> response) throws Exception {
        return response.response;
    }
}
