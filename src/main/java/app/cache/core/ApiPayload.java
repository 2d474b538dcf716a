/*
 * Generic base for an HTTP response: status code, optional typed data, a key, headers, message and
 * originating request.
 */
package app.cache.core;

import app.cache.ApiRequest;

import okhttp3.Headers;

/**
 * Http请求返回的Payload对象
 */
public abstract class ApiPayload<K, T> {
    // 状态码
    public int code;
    // 实际返回的data数据,不是所有request都有data
    public T data;
    // 数据的key
    public K key;
    // 请求的头
    public Headers header;
    public String message;

    public ApiRequest request;
}
