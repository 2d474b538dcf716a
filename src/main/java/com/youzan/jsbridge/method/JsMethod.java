package com.youzan.jsbridge.method;

import app.bridge.bean.TreeNode;
import app.bridge.model.Nameable;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A call from a web page: the method name, its parameters as a tree, and the name of the JS
 * callback to answer. Parsed with Gson from the page's JSON.
 */
@Keep
public class JsMethod implements Nameable {

    public String name;

    public Params params;

    public String callback;

    @Override
    public String getName() {
        return name;
    }

    public Map<String, TreeNode> getParams() {
        return params;
    }

    public String getCallback() {
        return callback;
    }

    /** The parameters; their text form is the page's JSON again, each value as the text TreeNode keeps. */
    public static class Params extends LinkedHashMap<String, TreeNode> {
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
