/*
 * Forwards analytics and performance events from page script to the tracker of the WeexSession
 * found for this instance's page URL, after turning the params JSON string into a map.
 */
package com.youzan.weex.extend.module;

import com.taobao.weex.annotation.JSMethod;

import android.text.TextUtils;

import app.image.loader.AdImageHelper;
import app.weex.host.WeexSession;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ZEventModule extends ZWXModule {

    /**
     * 统计事件
     */
    @JSMethod(uiThread = true)
    public void track(String event, String params) {
        // Starts as an empty map, so trackEvent still gets a non-null map when params is empty,
        // unparsable or parses to null.
        Map<String, Object> paramsMap = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonMap = AdImageHelper.parseJson(params);
                if (jsonMap != null) {
                    paramsMap = jsonMap.getInnerMap();
                }
            }
        } catch (Exception e) {
            AdImageHelper.log(e);
        }

        WeexSession.getInstance(getUri()).tracker.trackEvent(event, paramsMap);
    }

    /**
     * 统计性能
     */
    @JSMethod(uiThread = true)
    public void trackPerformance(String event, String params) {
        // Unlike track, this stays null when params is empty or unparsable, and trackDeferred
        // receives that null.
        Map<String, Object> paramsMap = null;
        try {
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonMap = AdImageHelper.parseJson(params);
                if (jsonMap != null) {
                    paramsMap = jsonMap.getInnerMap();
                }
            }
        } catch (Exception e) {
            AdImageHelper.log(e);
        }

        WeexSession.getInstance(getUri()).tracker.trackDeferred(event, paramsMap);
    }
}
