package com.youzan.apub.updatelib.http;

/**
 * The outcome of an update-SDK call: the parsed gateway answer, or the error that prevented one.
 */
public class Response<T> {

    public CarmenResponse<T> successResponse;
    public Throwable error;

    public Response(CarmenResponse<T> successResponse) {
        this.successResponse = successResponse;
    }

    public Response(Throwable error) {
        this.error = error;
    }

    public CarmenResponse<T> getSuccessResponse() {
        return successResponse;
    }

    public Throwable getError() {
        return error;
    }
}
