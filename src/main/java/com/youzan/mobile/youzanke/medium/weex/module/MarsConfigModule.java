/*
 * Exposes the "yzk-app" namespace of ConfigCenter to Weex JavaScript through callbacks. One method
 * returns the whole namespace as a map. The other two look up a single key whose value is JSON
 * text and return it parsed as a string list or as an object string. When the key is absent they
 * return "[]" or "{}".
 */
package com.youzan.mobile.youzanke.medium.weex.module;

import app.config.center.ConfigCenter;
import app.common.util.JsonUtils;
import com.taobao.weex.annotation.JSMethod;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.json.JSONObject;

public class MarsConfigModule extends WXModule {

    public static final String TAG = "MarsConfigModule";
      
    /**
     * Nothing is invoked when the config is absent or when conversion throws, so callers should
     * not wait on this callback. The config goes from text to an org.json object and back to JSON
     * before becoming a map for the bridge.
     */
    @JSMethod
    public void getAllConfig(JSCallback callback) {
        if (callback != null) {
            ConfigCenter companion = ConfigCenter.Companion.getInstance();
            JsonElement loadConfig = companion.loadConfig("yzk-app");
              
            if (loadConfig != null) {
                try {
                    JSONObject obj = JsonUtils.parseObject(loadConfig.toString(), JSONObject.class);
                    callback.invoke(JsonUtils.parseMap(JsonUtils.toJson(obj)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
  
    /**
     * The stored value must be a string holding a JSON array, for example "[\"a\",\"b\"]", which
     * yields the list [a, b]. Text that is not an array makes getAsJsonArray throw, and that is
     * not caught here. On success the callback gets a List, but on a missing key it gets the
     * literal string "[]".
     */
    @JSMethod
    public void getJsonArray(String str, JSCallback callback) {
        if (callback != null) {
            ConfigCenter companion = ConfigCenter.Companion.getInstance();
            JsonArray jsonArray = null;
  
            if (companion.getConfigValue("yzk-app", str) != null) {
                JsonParser jsonParser = new JsonParser();
                JsonElement configValue = companion.getConfigValue("yzk-app", str);
                jsonArray = jsonParser.parse(configValue != null ? configValue.getAsString() : null).getAsJsonArray();
            }
  
            if (jsonArray != null) {
                callback.invoke(JsonUtils.parseList(jsonArray.toString(), String.class));
                return;
            }
  
            callback.invoke("[]");
        }
  
    }

    /**
     * Logs the whole namespace at error level on every call. A found value returns as object text,
     * a missing key returns "{}", and text that is not an object throws from getAsJsonObject.
     */
    @JSMethod
    public void getJsonObject(String str, JSCallback callback) {
        if (callback != null) {
            JsonObject jsonObject = null;
            Log.e("jsonObject", "jsonObject = " + ConfigCenter.Companion.getInstance().loadConfig("yzk-app"));
            ConfigCenter companion = ConfigCenter.Companion.getInstance();
  
            if (companion.getConfigValue("yzk-app", str) != null) {
                JsonParser jsonParser = new JsonParser();
                JsonElement configValue = companion.getConfigValue("yzk-app", str);
                jsonObject = jsonParser.parse(configValue != null ? configValue.getAsString() : null).getAsJsonObject();
            }
  
            if (jsonObject != null) {
                callback.invoke(jsonObject.toString());
            } else {
                callback.invoke("{}");
            }
        }
    }
}
