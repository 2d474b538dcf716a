/*
 * Gson target for the server-time call: response.stamp_millisecond carries the server clock in
 * milliseconds and stays 0 when the key is absent.
 */
package com.youzan.mobile.account.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

public class ServerTimeResponse extends BaseResponse {
    @SerializedName("response")
    public Response response;

    public static class Response {
        @SerializedName("stamp_millisecond")
        public long stampMillisecond;
    }
}
