/*
 * Gson model of the splash settings: the image URL comes from image_url, and link and time are
 * read by their field names. getLauncherFile ignores the fields and returns a constant empty
 * string.
 */
package com.youzan.mobile.youzanke.business.setting.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SplashConfig {
    @SerializedName("image_url")
    public String imageUrl;

    public String link;
    public int time;

    public String getLauncherFile() {
        return "";
    }
}
