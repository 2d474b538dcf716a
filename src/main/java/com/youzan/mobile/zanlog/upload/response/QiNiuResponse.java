package com.youzan.mobile.zanlog.upload.response;

import androidx.annotation.Keep;

/**
 * The upload host's answer: code 0 means success, data holds the uploaded file.
 */
@Keep
public class QiNiuResponse<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
