package com.youzan.apub.updatelib.http;

import com.google.gson.JsonObject;

/**
 * A Carmen gateway answer: "response" on success, "error_response" on failure.
 */
public class CarmenResponse<T> {

    public T response;

    public JsonObject error_response;
}
