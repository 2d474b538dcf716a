package com.youzan.jsbridge.method;

import app.bridge.model.Nameable;

import android.text.TextUtils;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a JS method name and its raw params. The callback name is read from params
 * only when they are a valid JSON object; otherwise it stays null.
 */
@Deprecated
@Keep
public class JsMethodCompat implements Nameable {

    public String name;

    public String params;

    public String callback;

    /**
     * The callback is read once here, so assigning params later does not update it.
     */
    public JsMethodCompat(String name, String params) {
        this.name = name;
        this.params = params;
        parseCallback(params);
    }


    /**
     * Sets callback from the "callback" field of a JSON object, or null when the field is absent.
     * When params is null, empty or not a JSON object, callback also ends up null.
     */
    private void parseCallback(String params) {
        boolean parseFailed = TextUtils.isEmpty(params);
        if (!parseFailed) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                callback = jsonObject.optString("callback", null);
            } catch (JSONException e) {
                e.printStackTrace();
                parseFailed = true;
            }
        }
        // Covers both the empty-input and the parse-error paths.
        if (parseFailed) {
            callback = null;
        }
    }

    public String getCallback() {
        return callback;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }
}
