/*
 * Weex module that lets script call gateway APIs by relative path through CarmenService, with an
 * optional response cache in PrefsStore. Requests and cache reads use the same key: the MD5 of the
 * url followed by the JSON text of the params map, or of the url alone when params is absent or
 * empty. When cache is "true", get and post first send any stored copy through invokeAndKeepAlive
 * so the callback stays open. On a fresh response they skip the callback if it matches the stored
 * copy, and otherwise store it and reply. cacheForURL only reads that key and never makes a
 * request.
 */
package com.youzan.mobile.weexmodule.module;

import app.util.AppHelper;
import app.remote.exception.ApiException;
import app.remote.model.ApiResponse;
import app.bridge.prefs.PrefsStore;
import com.taobao.weex.annotation.JSMethod;
import app.remote.rx.observer.BaseObserver;
import app.remote.rx.transform.RemoteTransformer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.weexmodule.http.CarmenService;
import com.youzan.weex.extend.module.ZWXModule;

import java.util.HashMap;
import java.util.Map;

public class ZanCarmenModule extends ZWXModule {
    /**
     * 网关service获取
     */
    public static <T> T createService(Class<T> serviceClazz) {
        // Creation of the service is handed to AppHelper's gateway factory.
        return AppHelper.createGatewayService(serviceClazz);
    }

    /**
     * 读取url对应的缓存json,不做请求
     * @param callback
     */
    @JSMethod(uiThread = false)
    public void cacheForURL(String method, JSONObject params, final JSCallback callback) {
        if (callback == null) {
            return;
        }

        // A missing url ends the call with a failure before any cache lookup.
        if (params.get("url") == null) {
            callback.invoke(AppHelper.failureResult("参数不能为空"));
            return;
        }
        // params is optional, and without it the key comes from the url alone.
        Map<String, Object> objMap = new HashMap<>();
        if (params.getJSONObject("params") != null) {
            objMap = params.getJSONObject("params");
        }
        // An empty params map adds nothing to the key, so a call with params {} reads the same
        // entry as one with no params. Example: url "a/b" with params {x:1} hashes "a/b" followed
        // by AppHelper's JSON text for {x:1}.
        String cacheContent = "";
        if (!objMap.isEmpty()) {
            cacheContent = AppHelper.toJson(objMap);
        }
        // This key must be built exactly as in get and post, or entries they stored will not be
        // found here.
        String cacheKey = PrefsStore.md5(params.getString("url") + cacheContent);
        // The stored JSON is converted by fastjson before it is sent; when there is no entry,
        // script gets an empty failure.
        if (PrefsStore.instance.getJson(cacheKey) != null) {
            callback.invoke(AppHelper.successResult(JSON.toJSON(PrefsStore.instance.getJson(cacheKey))));
        } else {
            callback.invoke(AppHelper.emptyFailureResult());
        }
    }

    @JSMethod(uiThread = false)
    public void get(JSONObject params, final JSCallback callback) {
        if (callback == null) {
            return;
        }

        if (params.get("url") == null) {
            callback.invoke(AppHelper.failureResult("参数不能为空"));
            return;
        }
        // A new gateway service is obtained on every call.
        CarmenService carmenService = createService(CarmenService.class);
        Map<String, Object> objMap = new HashMap<>();
        // The cache flag is read only when params exists, so a request without params is never
        // cached, even with cache set to "true".
        JSONObject paramsJsonObject = params.getJSONObject("params");
        String isCacheData = "";
        if (paramsJsonObject != null) {
            objMap = params.getJSONObject("params");
            isCacheData = params.getString("cache");
        }
        String cacheContent = "";
        if (!objMap.isEmpty()) {
            cacheContent = AppHelper.toJson(objMap);
        }
        // The key is final so that the observer below can check and update the same cache entry
        // that was read here.
        final String cacheKey = PrefsStore.md5(params.getString("url") + cacheContent);
        // invokeAndKeepAlive keeps the callback usable, so the network reply below can arrive as a
        // second result after the cached one.
        if (!TextUtils.isEmpty(isCacheData) && "true".equals(isCacheData)) {
            if (PrefsStore.instance.getJson(cacheKey) != null) {
                callback.invokeAndKeepAlive(AppHelper.successResult(JSON.toJSON(PrefsStore.instance.getJson(cacheKey))));
            }
        }
        // The flag is copied to a final local so the anonymous observer can read it.
        final String finalIsCacheData = isCacheData;
        // The url is used as the relative path and objMap as the query map; failures reach onError
        // as an ApiException.
        carmenService.get(params.getString("url"), objMap)
                .compose(new RemoteTransformer<>(mWXSDKInstance.getContext()))
                .subscribe(new BaseObserver<ApiResponse<Object>>(mWXSDKInstance.getContext()) {
            @Override
            public void onNext(ApiResponse<Object> resp) {
                if (resp != null) {
                    // resp.response holds the payload; when it is null, the error branch below
                    // runs instead.
                    Object dataResp = resp.response;
                    if (dataResp != null) {
                        Object jsonData = JSON.toJSON(dataResp);
                        if (!TextUtils.isEmpty(finalIsCacheData) && "true".equals(finalIsCacheData)) {
                            // When the fresh data serialises the same as the cached copy, the
                            // callback is not invoked again, because script already got that data
                            // from the early cached reply, and the entry stays as it is.
                            if (PrefsStore.instance.getJson(cacheKey) != null && compareData(jsonData, PrefsStore.instance.getJson(cacheKey))) {
                                return;
                            }
                            // Only changed data is written, replacing the entry for this key
                            // before script is told.
                            PrefsStore.instance.putValue(cacheKey, jsonData);
                        }
                        callback.invoke(AppHelper.successResult(jsonData));
                    } else {
                        // Without data, a gateway error body becomes a failure that carries its
                        // msg, and with neither data nor an error body the reply is an empty
                        // failure.
                        BaseResponse.ErrorResponse errorResponse = resp.errorResponse;
                        if (errorResponse != null) {
                            callback.invoke(AppHelper.buildFailureResult(errorResponse, errorResponse.msg));
                        } else {
                            callback.invoke(AppHelper.emptyFailureResult());
                        }
                    }
                } else {
                    callback.invoke(AppHelper.emptyFailureResult());
                }
            }

            @Override
            public void onError(ApiException throwable) {
                // get reports only the exception message, while post also returns the code.
                callback.invoke(AppHelper.failureResult(throwable.getMessage()));
            }
        });
    }

    @JSMethod(uiThread = false)
    public void post(JSONObject params, final JSCallback callback) {
        if (callback == null) {
            return;
        }

        // Here the url is checked through getString, while get checks the raw value.
        if (params.getString("url") == null) {
            callback.invoke(AppHelper.failureResult("参数不能为空"));
            return;
        }
        // Apart from the form-encoded POST and the failure payloads, the steps below mirror get,
        // including the shared cache key.
        CarmenService carmenService = createService(CarmenService.class);
        Map<String, Object> objMap = new HashMap<>();
        JSONObject paramsJsonObject = params.getJSONObject("params");
        String isCacheData = "";
        if (paramsJsonObject != null) {
            objMap = params.getJSONObject("params");
            isCacheData = params.getString("cache");
        }
        String cacheContent = "";
        if (!objMap.isEmpty()) {
            cacheContent = AppHelper.toJson(objMap);
        }
        final String cacheKey = PrefsStore.md5(params.getString("url") + cacheContent);
        if (!TextUtils.isEmpty(isCacheData) && "true".equals(isCacheData)) {
            if (PrefsStore.instance.getJson(cacheKey) != null) {
                callback.invokeAndKeepAlive(AppHelper.successResult(JSON.toJSON(PrefsStore.instance.getJson(cacheKey))));
            }
        }
        final String finalIsCacheData = isCacheData;
        carmenService.post(params.getString("url"), objMap)
                .compose(new RemoteTransformer<>(mWXSDKInstance.getContext()))
                .subscribe(new BaseObserver<ApiResponse<Object>>(mWXSDKInstance.getContext()) {
            @Override
            public void onNext(ApiResponse<Object> resp) {
                if (resp != null) {
                    Object dataResp = resp.response;
                    if (dataResp != null) {
                        Object jsonData = JSON.toJSON(dataResp);
                        if (!TextUtils.isEmpty(finalIsCacheData) && "true".equals(finalIsCacheData)) {
                            if (PrefsStore.instance.getJson(cacheKey) != null && compareData(jsonData, PrefsStore.instance.getJson(cacheKey))) {
                                return;
                            }
                            PrefsStore.instance.putValue(cacheKey, jsonData);

                        }
                        callback.invoke(AppHelper.successResult(jsonData));
                    } else {
                        BaseResponse.ErrorResponse errorResponse = resp.errorResponse;
                        if (errorResponse != null) {
                            // A null or empty msg is turned into an empty string before the
                            // failure is built.
                            String info = TextUtils.isEmpty(errorResponse.msg) ? "" : errorResponse.msg;
                            callback.invoke(AppHelper.buildFailureResult(errorResponse, info));
                        } else {
                            callback.invoke(AppHelper.emptyFailureResult());
                        }
                    }
                } else {
                    callback.invoke(AppHelper.emptyFailureResult());
                }
            }

            @Override
            public void onError(ApiException throwable) {
                // The failure data carries the ApiException code and message, so script can branch
                // on the code.
                Map<String, Object> data = new HashMap<>();
                data.put("code",throwable.code);
                data.put("message",throwable.getMessage());
                callback.invoke(AppHelper.buildFailureResult(data, throwable.getMessage()));
            }
        });
    }

    /**
     * 比较两份数据序列化后的摘要是否一致
     */
    private boolean compareData(Object jsonObject,Object json2Object) {
        // Two values count as equal only when toJson serialises them to identical text.
        String jsonMd5 = PrefsStore.md5(AppHelper.toJson(jsonObject));
        String json2Md5 = PrefsStore.md5(AppHelper.toJson(json2Object));
        return jsonMd5.equals(json2Md5);
    }
}
