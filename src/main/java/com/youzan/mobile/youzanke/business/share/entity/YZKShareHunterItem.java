/*
 * Share item base whose share method takes a listener instead of returning a result. Subclasses
 * report the outcome through onShareSuccess or onShareFailed.
 */
package com.youzan.mobile.youzanke.business.share.entity;

import app.hunter.item.ShareItem;

import android.app.Activity;

public abstract class YZKShareHunterItem extends ShareItem {

    public YZKShareHunterItem(int title, int icon) {
        super(title, icon);
    }

    public abstract void share(Activity activity, ShareInfo info, YZKShareListener shareHunterListener);

    public interface YZKShareListener {
        void onShareSuccess();

        void onShareFailed();
    }
}
