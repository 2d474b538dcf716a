/*
 * Extends BaseResponse with one long that Gson reads from the max_id JSON field, returned by
 * getMaxId.
 */
package com.youzan.mobile.youzanke.medium.http;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class MaxIdResponse extends BaseResponse {

    @SerializedName("max_id")
    public long maxId;

    public long getMaxId() {
        return maxId;
    }
}
