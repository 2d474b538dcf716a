package app.cache.core;

/**
 * 失败回调
 */
public interface ErrorCallback<T extends ApiPayload> {
}
