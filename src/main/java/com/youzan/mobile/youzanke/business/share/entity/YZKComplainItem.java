/*
 * Menu entry that ignores the share info and opens a fixed page URL in WebViewActivity with empty
 * extra arguments. It then reports success if a listener was given.
 */
package com.youzan.mobile.youzanke.business.share.entity;

import app.ui.core.activity.WebViewActivity;

import android.app.Activity;

/**
 * 打开投诉页面
 */

public class YZKComplainItem extends YZKShareHunterItem {

    public YZKComplainItem(int title, int icon) {
        super(title, icon);
    }

    @Override
    public void share(Activity activity, ShareInfo info, YZKShareListener shareHunterListener) {
        String url = "https://mall.example/v3/page?alias=3t6hqn2";
        WebViewActivity.openUrl(activity, "", url, "", "");
        // The listener is optional here; a null listener simply skips the callback.
        if (null != shareHunterListener) {
            shareHunterListener.onShareSuccess();
        }
    }
}
