/*
 * Gives page script navigation. open sends a URL either to push or to an external VIEW intent, and
 * push starts a new ZWeexActivity carrying the caller's instance id. close and pop finish the
 * hosting Activity. push and pop first offer the request to the engine's ActivityNavBarSetter and
 * stop there when it returns true. open and close report JSON objects, while push and pop pass
 * bare status strings.
 */
package com.youzan.weex.extend.module;

import com.taobao.weex.annotation.JSMethod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;
import com.youzan.weex.ui.ZWeexActivity;

public class ZNavigatorModule extends ZWXModule {
    public static final String TAG = "Navigator";

    public static final String CALLBACK_RESULT = "result";
    public static final String CALLBACK_MESSAGE = "message";
    public static final String URL = "url";
    public static final String MSG_SUCCESS = "WX_SUCCESS";
    public static final String MSG_FAILED = "WX_FAILED";
    public static final String MSG_PARAM_ERR = "WX_PARAM_ERR";
    public static final String WEEX = "com.taobao.android.intent.category.WEEX";

    /**
     * Intent extra key; ZWeexActivity and ZWeexFragment read the same key to look up the opener's
     * page URL in InstanceRegistry.
     */
    public static final String INSTANCE_ID = "instanceId";

    /**
     * open: {
     * url: ''
     * }
     */
    @JSMethod(uiThread = true)
    public void open(JSONObject config, JSCallback callback, JSCallback errorCallback) {

        // A null config returns without invoking either callback.
        if (config == null) {
            return;
        }

        String url = config.getString(URL);

        JSONObject result = new JSONObject();

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme) || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                push(config.toJSONString(), callback);
                errorCallback = callback;
            } else {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    mWXSDKInstance.getContext().startActivity(intent);

                    result.put(CALLBACK_RESULT, MSG_SUCCESS);
                    // Pointing errorCallback at callback makes the shared invoke below deliver the
                    // success result to callback.
                    errorCallback = callback;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    result.put(CALLBACK_RESULT, MSG_FAILED);
                    result.put(CALLBACK_MESSAGE, "Open page failed.");
                }
            }
        } else {
            result.put(CALLBACK_RESULT, MSG_PARAM_ERR);
            result.put(CALLBACK_MESSAGE, "The URL parameter is empty.");
        }

        if (errorCallback != null) {
            errorCallback.invoke(result);
        }
    }

    @JSMethod(uiThread = true)
    public void close(JSONObject config, JSCallback callback, JSCallback errorCallback) {
        JSONObject result = new JSONObject();

        Context context = mWXSDKInstance.getContext();

        // On success callback gets an empty JSON object; with a non-Activity context,
        // errorCallback is swapped in and gets the failure message.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            activity.finish();
        } else {
            result.put(CALLBACK_RESULT, MSG_FAILED);
            result.put(CALLBACK_MESSAGE, "Close page failed.");
            callback = errorCallback;
        }

        if (callback != null) {
            callback.invoke(result);
        }
    }

    @JSMethod(uiThread = true)
    public void push(String config, JSCallback callback) {
        if (!TextUtils.isEmpty(config)) {
            if (WXSDKEngine.getActivityNavBarSetter() != null
                    && WXSDKEngine.getActivityNavBarSetter().push(config)) {
                if (callback != null) {
                    callback.invoke(MSG_SUCCESS);
                }
                return;
            }

            try {
                JSONObject configJson = JSON.parseObject(config);

                String url = configJson.getString(URL);

                // An empty url inside otherwise valid JSON starts nothing and invokes no callback.
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    Uri.Builder builder = uri.buildUpon();
                    // Only a missing scheme is filled in, with http; any other scheme is kept as
                    // given.
                    if (TextUtils.isEmpty(scheme)) {
                        builder.scheme("http");
                    }

                    Intent intent = new Intent(mWXSDKInstance.getContext(), ZWeexActivity.class);
                    intent.setData(builder.build());
                    intent.putExtra(INSTANCE_ID, mWXSDKInstance.getInstanceId());
                    mWXSDKInstance.getContext().startActivity(intent);

                    if (callback != null) {
                        callback.invoke(MSG_SUCCESS);
                    }
                }
            } catch (Exception e) {
                WXLogUtils.eTag(TAG, e);

                if (callback != null) {
                    callback.invoke(MSG_FAILED);
                }
            }
        } else {
            if (callback != null) {
                callback.invoke(MSG_FAILED);
            }
        }
    }

    @JSMethod(uiThread = true)
    public void pop(String config, JSCallback callback) {
        if (WXSDKEngine.getActivityNavBarSetter() != null && WXSDKEngine.getActivityNavBarSetter().pop(config)) {
            if (callback != null) {
                callback.invoke(MSG_SUCCESS);
            }
            return;
        }

        Context context = mWXSDKInstance.getContext();
        // The callback is invoked before finish; with a non-Activity context nothing happens and
        // the callback is never called.
        if (context instanceof Activity) {
            if (callback != null) {
                callback.invoke(MSG_SUCCESS);
            }
            ((Activity) context).finish();
        }
    }
}
