/*
 * Share-menu entry whose title and icon resource ids go unchanged to the YZKShareHunterItem
 * constructor; TAG holds the class's simple name as a constant.
 */
package com.youzan.mobile.youzanke.business.share.entity;

import android.app.Activity;

/**
 * 朋友圈
 *
 */

public class YZKShareToWxTimelineItem extends YZKShareHunterItem {
    public  final static String TAG = "YZKShareToWxTimelineItem";

    public YZKShareToWxTimelineItem(int titleRes, int iconRes) {
        super(titleRes, iconRes);
    }

    @Override
    public void share(final Activity activity, ShareInfo shareInfo, YZKShareListener listener) {
    }
}
