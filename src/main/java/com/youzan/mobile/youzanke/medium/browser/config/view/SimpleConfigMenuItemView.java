package com.youzan.mobile.youzanke.medium.browser.config.view;

import app.common.util.ImageLoader2;
import app.common.util.StringUtils2;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.mobile.youzanke.medium.browser.config.ActionBarMenuItem;

public class SimpleConfigMenuItemView extends BaseConfigActionBarMenuItemView {

    public SimpleConfigMenuItemView(Context context) {
        super(context);
    }

    public SimpleConfigMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleConfigMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBind(ActionBarMenuItem actionBarMenuItem) {
        if (actionBarMenuItem == null || !StringUtils2.isAllNotEmpty(actionBarMenuItem.type)) {
            onError();
            return;
        }
        if (StringUtils2.equals2(actionBarMenuItem.type, "text")) {
            if (StringUtils2.isAllNotEmpty(actionBarMenuItem.name)) {
                mTitle.setText(actionBarMenuItem.name);
            } else {
                onError();
            }
        } else if (StringUtils2.equals2(actionBarMenuItem.type, "icon")) {
            if (StringUtils2.isAllNotEmpty(actionBarMenuItem.icon)) {
                ImageLoader2.displayImage(actionBarMenuItem.icon, mIcon);
            } else {
                onError();
            }
        } else if (StringUtils2.equals2(actionBarMenuItem.type, "icon_text")) {
            if (StringUtils2.isAllNotEmpty(actionBarMenuItem.icon, actionBarMenuItem.name)) {
                mTitle.setText(actionBarMenuItem.name);
                ImageLoader2.displayImage(actionBarMenuItem.icon, mIcon);
            } else {
                onError();
            }
        } else {
            onError();
        }
        setViewVisibleByType(actionBarMenuItem.type);
    }

}
