package com.youzan.mobile.youzanke.medium.browser.config.view.submenu;

import app.common.util.ResourceUtils;

import android.content.Context;

import com.youzan.mobile.youzanke.R;

public class SubMenuItemShareView extends SubMenuItemView {


    public SubMenuItemShareView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTitle(ResourceUtils.getString(R.string.submenu_title_share));
        setIconView(R.drawable.ic_share_grey);
    }

    @Override
    public String getType() {
        return TYPE_SUBMENU_VIEW_SHARE;
    }
}
