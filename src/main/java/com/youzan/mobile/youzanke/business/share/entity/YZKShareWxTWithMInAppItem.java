/*
 * Share-menu entry that passes its title and icon resource ids straight to the YZKShareHunterItem
 * constructor and overrides share.
 */
package com.youzan.mobile.youzanke.business.share.entity;

import android.app.Activity;

/**
 * 朋友圈跳转小程序
 */

public class YZKShareWxTWithMInAppItem extends YZKShareHunterItem {
    public YZKShareWxTWithMInAppItem(int titleRes, int iconRes) {
        super(titleRes, iconRes);
    }

    @Override
    public void share(Activity activity, ShareInfo shareInfo, YZKShareListener listener) {
    }
}
