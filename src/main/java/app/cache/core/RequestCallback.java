/*
 * Callback contract that decides whether a response payload counts as an error.
 */
package app.cache.core;

/**
 * 请求回调
 */
public interface RequestCallback<T extends ApiPayload>{

    boolean isErrorResponse(ApiPayload payload);
}
