/*
 * Base for share menu entries, holding a title string resource and an icon resource. Subclasses
 * implement share, which returns a boolean, and clicks on an entry are reported through
 * ShareItemClickListener.
 */
package com.youzan.mobile.youzanke.business.share.entity;

import app.common.util.ResourceUtils;

import android.app.Activity;

public abstract class ShareGoodsItem {
    public int mTitleRes;
    public int mIconRes;

    public ShareGoodsItem(int title, int icon) {
        this.mTitleRes = title;
        this.mIconRes = icon;
    }

    public abstract boolean share(Activity activity, final ShareInfo info);

    public int getIconRes() {
        return mIconRes;
    }

    public String getTitle() {
        // Resolves the title from its resource id on every call instead of caching it.
        return ResourceUtils.getString(mTitleRes);
    }

    public interface ShareItemClickListener {
        void onItemClick(ShareGoodsItem item);
    }
}
