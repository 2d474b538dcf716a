package app.cache.core;

/**
 * 成功的回调
 */
public interface SuccessCallback<T extends ApiPayload> {
}
