package com.tencent.tauth;

/* Stand-in for the Tencent QQ open SDK (com.tencent.tauth, not served): only the members the app calls. */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
