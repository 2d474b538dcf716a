/*
 * Base for a request node that holds the url, tag, callback, cancel flag, timing fields and retry
 * count of one request. handleError expects the ErrorCallback to be a ResponseListenerWrapper and
 * the payload a CacheResponse whose data is a JsonObject. It parses that object's error_response
 * member with Gson and passes the resulting ResponseMessage to the listener's handler.
 */
package app.cache.core;

import app.cache.CacheResponse;
import app.network.callback.ResponseListenerWrapper;
import app.network.response2.ResponseMessage;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 请求节点
 * - 封装请求信息
 * - 负责请求的错误处理/客户端回调
 */
public abstract class RequestNode<T extends ApiPayload> {

    /**
     * 请求url
     */
    public String url;
    /**
     * 请求的tag
     */
    public String tag;
    /**
     * 请求回调对象
     */
    public RequestCallback callback;
    /**
     * 是否取消
     */
    public boolean cancelled = false;
    /**
     * 超时毫秒数
     */
    public long timeoutMs = 0;
    /**
     * 结束时间
     */
    public long endTime = 0;
    /**
     * 开始时间
     */
    public long startTime = 0;
    /**
     * 重连的次数
     */
    public long retryCount = 0;

    /**
     * 处理错误
     */
    public void handleError(T payload, ErrorCallback callback) {
        // A null callback or payload means nothing is reported at all.
        if (callback != null && payload != null) {
            // These two casts sit outside the try, so a ClassCastException here reaches the caller
            // instead of the fallback below.
            ResponseListenerWrapper listener = (ResponseListenerWrapper) callback;
            CacheResponse response = (CacheResponse) payload;
            try {
                JsonObject jsonObject = (JsonObject) response.data;
                JsonElement jsonData = jsonObject.get("error_response");
                Gson gson = new Gson();
                // If error_response is absent, jsonData is null and Gson returns null, so onError
                // can receive null.
                ResponseMessage errorMessage = gson.fromJson(jsonData, ResponseMessage.class);
                if (listener.handler != null) {
                    listener.handler.onError(errorMessage);
                }
            } catch (Exception e) {
                // A failed cast or parse inside the try still notifies the handler, but with an
                // empty ResponseMessage.
                e.printStackTrace();
                if (listener.handler != null) {
                    listener.handler.onError(new ResponseMessage());
                }
            }
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }
}
