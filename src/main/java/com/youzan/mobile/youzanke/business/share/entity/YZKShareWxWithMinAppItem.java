/*
 * Share-menu entry built from a title and an icon resource id, both passed to the
 * YZKShareHunterItem constructor.
 */
package com.youzan.mobile.youzanke.business.share.entity;

import android.app.Activity;

/**
 * 分享给微信好友
 */

public class YZKShareWxWithMinAppItem extends YZKShareHunterItem {
    public YZKShareWxWithMinAppItem(int titleRes, int iconRes) {
        super(titleRes, iconRes);
    }

    @Override
    public void share(Activity activity, ShareInfo shareInfo, YZKShareListener listener) {
    }
}
