package com.tencent.tauth;

/* Stand-in for the Tencent QQ open SDK (com.tencent.tauth, not served): only the members the app calls. */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
