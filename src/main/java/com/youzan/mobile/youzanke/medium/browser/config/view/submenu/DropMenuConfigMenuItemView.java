package com.youzan.mobile.youzanke.medium.browser.config.view.submenu;

import android.content.Context;

import com.youzan.mobile.youzanke.medium.browser.config.ActionBarMenuItem;
import com.youzan.mobile.youzanke.medium.browser.config.view.IndicatorConfigMenuItemView;

public class DropMenuConfigMenuItemView extends IndicatorConfigMenuItemView {

    public DropMenuConfigMenuItemView(Context context) {
        super(context);
    }

    @Override
    public boolean needUpdateIndicatorIm(ActionBarMenuItem.Indicator indicator) {
        ActionBarMenuItem menuItem = getActionBarMenuItem();
        return menuItem != null && menuItem.getDropMenuId() == 1;
    }

    @Override
    public boolean needUpdateIndicatorCart(ActionBarMenuItem.Indicator indicator) {
        return false;
    }
}
