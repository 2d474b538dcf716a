/*
 * Gson model for the guide reply. It holds a list of entries, and each entry has a name, an image,
 * a description, a link and an integer show flag.
 */
package com.youzan.mobile.youzanke.business.guide.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class GuideAppResponse extends BaseResponse {

    @SerializedName("response") public List<Response> response;

    @Keep
    public static class Response {

        @SerializedName("name") public String name;

        @SerializedName("image") public String image;

        @SerializedName("description") public String description;

        @SerializedName("link") public String link;

        @SerializedName("is_show") public int is_show;
    }
}
