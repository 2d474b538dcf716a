package com.taobao.weex.appfram.navigator;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public interface IActivityNavBarSetter {

    boolean push(String param);

    boolean pop(String param);
}
