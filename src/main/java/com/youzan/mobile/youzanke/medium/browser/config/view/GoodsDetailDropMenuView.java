/*
 * Drop menu for the goods detail page, filled with share, message center and home sub items when
 * built.
 */
package com.youzan.mobile.youzanke.medium.browser.config.view;

import android.content.Context;

import com.youzan.mobile.youzanke.medium.browser.config.view.submenu.ConfigActionBarDropMenuView;
import com.youzan.mobile.youzanke.medium.browser.config.view.submenu.SubMenuItemHomeView;
import com.youzan.mobile.youzanke.medium.browser.config.view.submenu.SubMenuItemMessageCenterView;
import com.youzan.mobile.youzanke.medium.browser.config.view.submenu.SubMenuItemShareView;

public class GoodsDetailDropMenuView extends ConfigActionBarDropMenuView {

    public GoodsDetailDropMenuView(Context context) {
        super(context);
        init();
    }

    /**
     * Adds the three sub items in order, so they follow the order of these calls.
     */
    private void init(){
        //分享
        addSubMenuItem(new SubMenuItemShareView(getContext()));

        //消息中心
        addSubMenuItem(new SubMenuItemMessageCenterView(getContext()));

        //首页
        addSubMenuItem(new SubMenuItemHomeView(getContext()));
    }

}
