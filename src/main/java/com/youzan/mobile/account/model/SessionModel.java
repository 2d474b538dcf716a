/*
 * Gson maps the JSON key session_id onto sessionId.
 */
package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

public class SessionModel {
    @SerializedName("session_id")
    public String sessionId;
}
