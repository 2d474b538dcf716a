package com.youzan.mobile.zanlog.upload.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * A gateway response: "response" on success, "error_response" on failure.
 */
@Keep
public class NetResponse<T> extends BaseResponse {
    @SerializedName("response")
    public T response;
}
