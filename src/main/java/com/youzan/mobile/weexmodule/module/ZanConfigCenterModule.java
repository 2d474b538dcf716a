/*
 * Weex module that reads one value from the config center by group and path and hands it to script
 * as a string.
 */
package com.youzan.mobile.weexmodule.module;

import app.config.center.ConfigCenter;
import app.util.AppHelper;
import com.taobao.weex.annotation.JSMethod;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.weex.extend.module.ZWXModule;

public class ZanConfigCenterModule extends ZWXModule {
  /**
   * 获取配置中心单个数据
   */
  @JSMethod
  public void get(String configGroup, String path, JSCallback callback) {
    if (callback == null) {
      return;
    }

    if (TextUtils.isEmpty(configGroup)) {
      callback.invoke(AppHelper.failureResult("模块key不能为空"));
      return;
    }
    ConfigCenter configCenter = ConfigCenter.Companion.getInstance();
    JsonElement jsonElement = configCenter.getConfigValue(configGroup,path);
    String value;
    // A missing or JSON-null value becomes an empty string, so script still gets success.
    if (jsonElement == null || jsonElement.isJsonNull()) {
      value = "";
    } else {
      // A primitive gives its raw text, so the JSON string "abc" yields abc without quotes, while
      // objects and arrays yield their JSON text.
      value = jsonElement.isJsonPrimitive() ? jsonElement.getAsString() : jsonElement.toString();
    }
    callback.invoke(AppHelper.successResult(value));
  }
}
