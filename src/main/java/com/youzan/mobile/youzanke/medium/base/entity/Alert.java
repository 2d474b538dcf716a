/*
 * Gson-mapped popup record: snake_case JSON keys bind to public fields through @SerializedName,
 * and @Keep stops code shrinking from removing or renaming the class and its members.
 */
package com.youzan.mobile.youzanke.medium.base.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Alert {

    @SerializedName("alert_code")
    public String alertCode;

    @SerializedName("image_height")
    public int imageHeight;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("image_width")
    public int imageWidth;

    @SerializedName("is_show")
    public int isShow;

    public String title;

    public String url;
}
