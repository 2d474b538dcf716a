package com.youzan.fringe.internal;

import androidx.annotation.Keep;

import java.util.List;

/**
 * <p>Model for parsed javascript, contains extended javascript methodCompat.</p>
 */
@Keep
public final class JsMethodModel {
    /**
     * javascript method name.
     */
    public String         method;

    /**
     * javascript arguments types list.
     */
    public List<String>   types;

    /**
     * javascript arguments json list.
     */
    public List<String>   args;
}
