/*
 * Holds one action bar menu entry read from configuration, with its display type, icon, name,
 * action uri, an optional indicator and extra params. The uri string is parsed once into
 * mActionUri, and the is…Event checks and get… accessors all read that cached Uri. The youzanjs
 * scheme selects an in-app action by its authority (dropmenu, jsevent, or any other name as a
 * native event), while http and https select a web page. Call the is…Event check before the
 * matching getter, since the getters do not check the scheme themselves.
 */
package com.youzan.mobile.youzanke.medium.browser.config;

import app.common.util.JsonUtils;
import app.common.util.Logger2;
import app.common.util.StringUtils2;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Set;

public class ActionBarMenuItem {
    public Uri mActionUri;
    public static final String SCHEME_MARS = "youzanjs";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";
    public static final String EVENT_DROP_MENU = "dropmenu";
    public static final String EVENT_JS = "jsevent";
    public static final String EVENT_ACTION_NATIVE = "nativeEvent";
    public static final String PARAMS_KEY_ID = "id";
    public static final String PARAMS_KEY_EVENT = "event";
    public static final String EVENT_PAGE_HOME = "home";
    public static final String EVENT_PAGE_IM = "im";
    public static final String EVENT_SHARE = "share";
    public static final String EXTRA_PARAMS_KEY_LISTEN = "listen";
    public static final String EXTRA_PARAMS_VALUE_MSG_CENTER = "msg_center";

    public static final int ID_DROP_MENU_GOOD_DETAIL = 1;

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_ICON = "icon";
    public static final String TYPE_ICON_TEXT = "icon_text";
    public static final String TYPE_ICON_INDICATOR = "icon_indicator";
    public static final String TYPE_ICON_TEXT_INDICATOR = "icon_text_indicator";

    public String type;
    public String icon;
    public String name;

    public String uri;
    public Indicator indicator;

    //额外参数
    public HashMap<String, String> params;

    /**
     * Parses lazily and caches, so changing uri after the first call has no effect on any of the
     * checks or getters.
     */
    private void checkActionUri() {
        if (mActionUri == null) {
            mActionUri = Uri.parse(uri);
        }
    }

    public boolean isDropMenuEvent() {
        checkActionUri();
        return StringUtils2.equals(mActionUri.getScheme(), SCHEME_MARS)
                && StringUtils2.equals(mActionUri.getAuthority(), EVENT_DROP_MENU);
    }

    public boolean isJsEvent() {
        checkActionUri();
        return StringUtils2.equals(mActionUri.getScheme(), SCHEME_MARS)
                && StringUtils2.equals(mActionUri.getAuthority(), EVENT_JS);
    }

    public boolean isNativeEvent() {
        checkActionUri();
        return !isDropMenuEvent() &&
                !isJsEvent() &&
                StringUtils2.equals(mActionUri.getScheme(), SCHEME_MARS);

    }

    public boolean isWebViewEvent() {
        checkActionUri();
        return StringUtils2.equalsAny(mActionUri.getScheme(), SCHEME_HTTP, SCHEME_HTTPS);
    }

    public int getDropMenuId() {
        checkActionUri();

        int dropMenuId = -1;
        try {
            dropMenuId = Integer.valueOf(mActionUri.getQueryParameter(PARAMS_KEY_ID));
        } catch (Exception e) {
            Logger2.logException("ERROR", e);
        }
        return dropMenuId;
    }

    public String getJsEvent() {
        checkActionUri();

        return mActionUri.getQueryParameter(PARAMS_KEY_EVENT);
    }

    public String getJsParams() {
        checkActionUri();

        Set<String> keys = mActionUri.getQueryParameterNames();
        HashMap<String, String> params = new HashMap<>();
        for (String key : keys) {
            if (!StringUtils2.equals(key, PARAMS_KEY_EVENT)) {
                params.put(key, mActionUri.getQueryParameter(key));
            }
        }
        return JsonUtils.toJson(params);
    }


    public String getNativeEventName() {
        checkActionUri();

        return mActionUri.getAuthority();
    }

    public String getNativeParam() {
        checkActionUri();

        return mActionUri.getQueryParameter(PARAMS_KEY_EVENT);
    }

    public String getWebViewEventUrl() {
        checkActionUri();

        return mActionUri.toString();
    }

    /**
     * Returns "" when params is absent but null when params exists without a listen key, so
     * callers may see either.
     */
    public String getExtraListen() {
        if (params != null) {
            return params.get(EXTRA_PARAMS_KEY_LISTEN);
        }
        return "";
    }


    public static class Indicator {

        public static String TYPE_INDICATOR_BADGE = "badge";

        public static String TYPE_INDICATOR_DOT = "dot";

        public static String ID_INDICATOR_IM = "im";

        public static String ID_INDICATOR_CART = "cart";

        /**
         * Gson reads and writes this field under the JSON key indicatorId.
         */
        @SerializedName("indicatorId")
        public String indicatorId;
        public String type;
    }
}
