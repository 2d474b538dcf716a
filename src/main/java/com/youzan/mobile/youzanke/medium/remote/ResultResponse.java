package com.youzan.mobile.youzanke.medium.remote;

import androidx.annotation.Keep;

import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Answer of an update call: whether it succeeded.
 */
@Keep
public class ResultResponse extends BaseResponse {

    public Response response;

    @Keep
    public static class Response {
        public boolean isSuccess;
    }
}
