/*
 * Turns a click on a configured action bar item into an action, one handler per kind of item uri.
 * Each handler first checks the item's kind through ActionBarMenuItem and returns false when the
 * item is not its kind, so a caller can try them in turn until one returns true. A drop menu item
 * opens a pop-up below the anchor, a JS item becomes a javascript: url passed to a JsLoader, and
 * web and native items start activities.
 */
package com.youzan.mobile.youzanke.medium.browser.config;

import app.ui.core.LoginGuard;
import app.ui.core.activity.WebViewActivity;
import app.common.util.IntentUtils;
import app.common.util.ResourceUtils;
import app.common.util.StringUtils2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.youzan.mobile.youzanke.business.message.MessageCenterActivity_;
import com.youzan.mobile.youzanke.medium.browser.config.view.GoodsDetailDropMenuView;
import com.youzan.mobile.youzanke.medium.browser.config.view.submenu.ConfigActionBarDropMenuView;

/**
 * Menu交互处理
 */
public class ConfigMenuItemClickedHandler {

    public interface JsLoader {
        void load(String url);
    }

    /**
     * Returns true for every drop menu item, even when its id matches no known menu and nothing is
     * shown; the pop-up sits 10dp higher than the anchor's default position and its indicator is
     * shifted 1dp.
     */
    public static boolean handleDropMenuEvent(Activity activity, View anchor, ActionBarMenuItem actionBarMenuItem, ConfigActionBarDropMenuView.onSubMenuClickListener onSubMenuClickListener) {
        if (actionBarMenuItem.isDropMenuEvent()) {
            int dropMenuId = actionBarMenuItem.getDropMenuId();
            if (dropMenuId == ActionBarMenuItem.ID_DROP_MENU_GOOD_DETAIL) {
                GoodsDetailDropMenuView goodsDetailDropMenuView = new GoodsDetailDropMenuView(activity);
                goodsDetailDropMenuView.setOnSubMenuClickListener(onSubMenuClickListener);
                goodsDetailDropMenuView.setIndicatorOffset(-1 * ResourceUtils.dpToPx(1.0));
                goodsDetailDropMenuView.attachTo(activity, anchor, 0, -1 * ResourceUtils.dpToPx(10));
            }
            return true;
        }
        return false;
    }

    public static boolean handJsEvent(JsLoader jsLoader, ActionBarMenuItem actionBarMenuItem) {
        if (actionBarMenuItem.isJsEvent()) {
            String event = actionBarMenuItem.getJsEvent();
            String params = actionBarMenuItem.getJsParams();
            jsLoader.load(String.format("%s:%s('%s', '%s');", "javascript", "window.YouzanJSBridge.trigger",
                    escapeJsString(event), escapeJsString(params)));
            return true;
        }
        return false;
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x80 && (Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-' || c == '.'
                    || c == ',' || c == ':' || c == '{' || c == '}' || c == '[' || c == ']')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public static boolean handleShareEvent(Activity activity, String url, ActionBarMenuItem actionBarMenuItem) {
        if (actionBarMenuItem.isNativeEvent() && StringUtils2.equals(actionBarMenuItem.getNativeEventName(), ActionBarMenuItem.EVENT_ACTION_NATIVE)) {

            return StringUtils2.equals(actionBarMenuItem.getNativeParam(), ActionBarMenuItem.EVENT_SHARE);
        }
        return false;
    }

    /**
     * Handles web urls and the im and home native events; any other item returns false so another
     * handler can take it.
     */
    public static boolean handleSimpleEvent(Context context, ActionBarMenuItem actionBarMenuItem, String sourcePage) {
        if (actionBarMenuItem.isWebViewEvent()) {
            WebViewActivity.openUrl(context, "", actionBarMenuItem.getWebViewEventUrl(), sourcePage, "");
            return true;
        } else if (actionBarMenuItem.isNativeEvent()) {
            String nativeEventName = actionBarMenuItem.getNativeEventName();
            if (StringUtils2.equals(nativeEventName, ActionBarMenuItem.EVENT_PAGE_IM)) {
                //  需要判断如果未登录 先登录
                if (!LoginGuard.redirectIfNotLoggedIn(context)) {
                    MessageCenterActivity_.builder(context)
                            .flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .start();
                }
                // Returns true even when the user was sent to log in instead, because the click
                // has still been consumed.
                return true;
            } else if (StringUtils2.equals(nativeEventName, ActionBarMenuItem.EVENT_PAGE_HOME)) {
                Intent intent = IntentUtils.createHomeIntent(context);
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }
}
