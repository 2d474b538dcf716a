package com.youzan.mobile.youzanke.medium.base.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Kept from shrinking so Gson can still bind these fields by name.
 */
@Keep
public class Notice {

    @SerializedName("alert_code")
    public String alertCode;

    @SerializedName("is_show")
    public int isShow;

    public String title;

    public String url;
}
