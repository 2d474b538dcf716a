/*
 * Push message payload parsed from JSON, with the JSON key img mapped to imgUrl. Routing details
 * live in the params map, and the getters read them by the PARAMS_KEY constants, while the URI_
 * and ACTION_ constants name values that uri and the action entry can carry.
 */
package com.youzan.mobile.youzanke.business.push;

import app.common.util.Logger2;
import app.common.util.StringUtils2;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

@Keep
public class PushMsg {

    public static final String URI_DELIVER_SUCCESS = "mars.deliver.success";
    public static final String URI_PROMOTION_PUSH = "mars.promotion.push";
    public static final String URI_SIGN_SUCCESS = "mars.sign.success";
    public static final String URI_GROUPON_PUSH = "mars.groupon.push";

    public static final String URI_FEEDBACK_SUCCESS = "mars.feedback.success";

    public static final String URI_REFUND_SUCCESS = "mars.refund.success";

    public static final String PARAMS_KEY_ACTION = "action";
    public static final String PARAMS_KEY_PAGE = "view";
    public static final String PARAMS_KEY_STATE = "context";
    public static final String PARAMS_KEY_URL = "url";
    public static final String PARAMS_KEY_NEED_ALERT = "need_alert";

    public static final String ACTION_GO_TO_NATIVE = "go_to_native_view";
    public static final String ACTION_GO_TO_WEBVIEW = "go_to_web_view";
    public static final String ACTION_FORCED_TO_LOGOUT = "single_point_login_out";

    public String uri;
    public String title;
    public String content;

    @SerializedName("img")
    public String imgUrl;

    public String subTitle;
    public HashMap<String, String> params;

    /**
     * Returns "" when params is null but null when params exists without an action entry, so
     * callers must handle both; getPage, getState and getUrl behave the same way.
     */
    public String getAction() {
        if (params != null) {
            return params.get(PARAMS_KEY_ACTION);
        } else {
            return "";
        }
    }

    public String getContent() {
        if (StringUtils2.isAllEmpty(subTitle)) {
            return subTitle;
        }else {
            return content;
        }
    }

    /**
     * Returns a new map, empty when params is null, so callers may change it without touching
     * params.
     */
    public HashMap<String, String> getExtras() {
        HashMap<String, String> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        return map;
    }


    public String getImageUrl() {
        return this.imgUrl;
    }

    /**
     * Remainder of the current time in milliseconds, from 0 to 99; at 1234567 ms it returns 67.
     */
    public int getNotificationId() {
        return (int) (System.currentTimeMillis() % 100);
    }

    public String getPage() {
        if (params != null) {
            return params.get(PARAMS_KEY_PAGE);
        } else {
            return "";
        }
    }

    public String getState() {
        if (params != null) {
            return params.get(PARAMS_KEY_STATE);
        } else {
            return "";
        }
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        if (params != null) {
            return params.get(PARAMS_KEY_URL);
        } else {
            return "";
        }
    }


    /**
     * True only when need_alert parses to 1: "1" gives true and "0" gives false, while a missing
     * or non-numeric value throws inside the try, is logged and gives false.
     */
    public boolean needAlert() {
        try {
            if (params != null) {
                return 1 == Integer.valueOf(params.get(PARAMS_KEY_NEED_ALERT));
            }
        } catch (Exception e) {
            Logger2.logException("ERROR", e);
        }
        return false;
    }
}
