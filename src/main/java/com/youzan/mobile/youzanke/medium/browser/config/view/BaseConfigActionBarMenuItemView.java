/*
 * Base view for one action bar menu item, inflating a shared layout with an icon, a title and two
 * indicator views. The static create picks a subclass from the item, a drop menu action before the
 * display type, and binds the item to it. Subclasses fill the view in onBind and can use
 * setViewVisibleByType to show the icon and title for the item's type.
 */
package com.youzan.mobile.youzanke.medium.browser.config.view;

import app.common.util.StringUtils2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.browser.config.ActionBarMenuItem;
import com.youzan.mobile.youzanke.medium.browser.config.view.submenu.DropMenuConfigMenuItemView;
import com.youzan.mobile.youzanke.medium.view.SmartNotificationView;

public abstract class BaseConfigActionBarMenuItemView extends RelativeLayout {
    public ImageView mIcon;
    public TextView mTitle;
    public SmartNotificationView mIndicatorBadgeView;
    public ImageView mIndicatorDotView;

    public ActionBarMenuItem mActionBarMenuItem;

    public BaseConfigActionBarMenuItemView(Context context) {
        super(context);
        inflateView();
    }

    public BaseConfigActionBarMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public BaseConfigActionBarMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView();
    }

    /**
     * Called from every constructor so the child views are in place before create binds any item.
     */
    private void inflateView() {
        inflate(getContext(), R.layout.view_config_action_bar_menu, this);

        mIcon = (ImageView) findViewById(R.id.icon);
        mTitle = (TextView) findViewById(R.id.title);

        mIndicatorBadgeView = (SmartNotificationView) findViewById(R.id.indicator_badge);
        mIndicatorDotView = (ImageView) findViewById(R.id.indicator_dot);
    }

    public ActionBarMenuItem getActionBarMenuItem() {
        return mActionBarMenuItem;
    }

    /**
     * The indicator types show the same icon and title as their plain forms; the indicator views
     * are left alone here, and an unknown or null type hides the whole item view.
     */
    public void setViewVisibleByType(String type) {
        if (StringUtils2.equals(type, ActionBarMenuItem.TYPE_TEXT)) {
            mTitle.setVisibility(VISIBLE);
            mIcon.setVisibility(GONE);
        } else if (StringUtils2.equals(type, ActionBarMenuItem.TYPE_ICON)) {
            mTitle.setVisibility(GONE);
            mIcon.setVisibility(VISIBLE);
        } else if (StringUtils2.equals(type, ActionBarMenuItem.TYPE_ICON_TEXT)) {
            mTitle.setVisibility(VISIBLE);
            mIcon.setVisibility(VISIBLE);
        } else if (StringUtils2.equals(type, ActionBarMenuItem.TYPE_ICON_INDICATOR)) {
            mTitle.setVisibility(GONE);
            mIcon.setVisibility(VISIBLE);
        } else if (StringUtils2.equals(type, ActionBarMenuItem.TYPE_ICON_TEXT_INDICATOR)) {
            mTitle.setVisibility(VISIBLE);
            mIcon.setVisibility(VISIBLE);
        } else {
            onError();
        }
    }

    public void onError(){
        setVisibility(GONE);
    }

    public abstract void onBind(ActionBarMenuItem actionBarMenuItem);

    /**
     * Stores the item before calling onBind so getActionBarMenuItem already returns it inside the
     * subclass's onBind.
     */
    private void bind(ActionBarMenuItem actionBarMenuItem) {
        mActionBarMenuItem = actionBarMenuItem;
        onBind(mActionBarMenuItem);
    }

    public static BaseConfigActionBarMenuItemView create(Context context, ActionBarMenuItem actionBarMenuItem) {
        if (actionBarMenuItem != null) {
            String type = actionBarMenuItem.type;

            if (actionBarMenuItem.isDropMenuEvent()) {
                BaseConfigActionBarMenuItemView view = new DropMenuConfigMenuItemView(context);
                view.bind(actionBarMenuItem);
                return view;
            } else if (StringUtils2.equalsAny(type,
                    ActionBarMenuItem.TYPE_TEXT, ActionBarMenuItem.TYPE_ICON, ActionBarMenuItem.TYPE_ICON_TEXT)) {
                BaseConfigActionBarMenuItemView view = new SimpleConfigMenuItemView(context);
                view.bind(actionBarMenuItem);
                return view;
            } else if (StringUtils2.equalsAny(type,
                    ActionBarMenuItem.TYPE_ICON_INDICATOR, ActionBarMenuItem.TYPE_ICON_TEXT_INDICATOR)) {
                BaseConfigActionBarMenuItemView view = new IndicatorConfigMenuItemView(context);
                view.bind(actionBarMenuItem);
                return view;
            }
        }
        // Reached for a null item or an unknown type; onBind is called directly, so
        // mActionBarMenuItem stays null and onBind may receive null.
        BaseConfigActionBarMenuItemView view = new SimpleConfigMenuItemView(context);
        view.onBind(actionBarMenuItem);
        return view;
    }

}
