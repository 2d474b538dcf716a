package com.youzan.mobile.youzanke.medium.browser.config.view.submenu;

import app.common.util.ResourceUtils;

import android.content.Context;

import com.youzan.mobile.youzanke.R;

public class SubMenuItemHomeView extends SubMenuItemView {

    public SubMenuItemHomeView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTitle(ResourceUtils.getString(R.string.submenu_title_home));
        setIconView(R.drawable.ic_home);
    }

    @Override
    public  String getType() {
        return TYPE_SUBMENU_VIEW_HOME;
    }
}
