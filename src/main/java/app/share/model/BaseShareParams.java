/*
 * Common fields for every kind of share request. Subclasses that declare their own shareKind or
 * targetScene override getShareType and getScene to return those fields, so callers should read
 * through the getters rather than the base fields.
 */
package app.share.model;

import android.app.Activity;

import app.share.ActionCallback;
import app.share.model.SharePlatform;
import app.ui.share.callback.ShareCallbackAdapter;

/**
 * 分享参数的基类
 */
public abstract class BaseShareParams {
    public String appId;
    public Activity activity;
    public String title, description;
    public SharePlatform platform;
    public ActionCallback scene;
    public String imageUrl, url;

    public ShareCallbackAdapter image;
    public ShareType shareType;

    public String getUrl() {
        return url;
    }

    public ActionCallback getScene() {
        return scene;
    }

    public ShareType getShareType() {
        return shareType;
    }
}
