/*
 * Result envelope that starts out successful with an empty message.
 */
package com.youzan.mobile.weexmodule.entity;

import androidx.annotation.Keep;

import java.util.Map;

import lombok.Data;

@Data
@Keep
public class BaseResult {
    public boolean success = true;
    public String message = "";

    public String requestId;
    public Map<String, Object> errorData;

    /**
     * Marks this object as failed and sets its message in place, then returns the same instance
     * cast to the caller's subclass so calls can be chained.
     */
    @SuppressWarnings("unchecked")
    public <R extends BaseResult> R setErrorMessage(int code, String message) {
        success = false;
        this.message = message;
        return (R) this;
    }
}
