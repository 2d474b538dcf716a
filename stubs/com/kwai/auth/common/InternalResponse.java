package com.kwai.auth.common;

/* Stand-in for the Kuaishou open-platform auth SDK (com.kwai.auth, not served): a granted auth's answer. */
public class InternalResponse {

    private final String code;

    public InternalResponse(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
