package com.youzan.mobile.youzanke.medium.browser.config.view;

import app.im.event.UnreadChangedEvent;
import app.im.manager.ImManager;
import app.notification.NotificationStore;
import app.common.util.EventBus;
import app.common.util.ImageLoader2;
import app.common.util.StringUtils2;
import app.common.util.ViewUtils2;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.mobile.youzanke.business.notification.CartNumNotification;
import com.youzan.mobile.youzanke.medium.browser.config.ActionBarMenuItem;
import com.youzan.mobile.youzanke.medium.event.CartNumChangedEvent;
import com.youzan.mobile.youzanke.medium.event.MessageCenterUnreadChangedEvent;

public class IndicatorConfigMenuItemView extends BaseConfigActionBarMenuItemView {

    public ActionBarMenuItem.Indicator mIndicator;

    public IndicatorConfigMenuItemView(Context context) {
        super(context);
    }

    public IndicatorConfigMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorConfigMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(this);
    }

    @Override
    public void onBind(ActionBarMenuItem actionBarMenuItem) {
        if (actionBarMenuItem != null && StringUtils2.isAllNotEmpty(actionBarMenuItem.type)) {
            if (StringUtils2.equals2(actionBarMenuItem.type, "icon_indicator")) {
                if (StringUtils2.isAllNotEmpty(actionBarMenuItem.icon)
                        && actionBarMenuItem.indicator != null) {
                    ImageLoader2.displayImage(actionBarMenuItem.icon, mIcon);
                    initIndicator(actionBarMenuItem.indicator);
                } else {
                    onError();
                }
            } else if (StringUtils2.equals2(actionBarMenuItem.type, "icon_text_indicator")) {
                if (StringUtils2.isAllNotEmpty(actionBarMenuItem.icon, actionBarMenuItem.name)
                        && actionBarMenuItem.indicator != null) {
                    ImageLoader2.displayImage(actionBarMenuItem.icon, mIcon);
                    mTitle.setText(actionBarMenuItem.name);
                    initIndicator(actionBarMenuItem.indicator);
                } else {
                    onError();
                }
            } else {
                onError();
            }
            setViewVisibleByType(actionBarMenuItem.type);
        } else {
            onError();
        }
    }

    private void initIndicator(ActionBarMenuItem.Indicator indicator) {
        if (indicator != null) {
            mIndicator = indicator;
            checkIndicator();
        }
    }

    private void checkIndicator() {
        if (needListenMsgCenter()) {
            checkIndicatorMessageCenter();
        } else if (needUpdateIndicatorIm(mIndicator)) {
            checkIndicatorIm();
        } else if (needUpdateIndicatorCart(mIndicator)) {
            checkIndicatorCart();
        }
    }

    private void checkIndicatorCart() {
        CartNumNotification cartNumNotification = NotificationStore.instance.getCartNumNotification();

        if (cartNumNotification != null) {

            int cartNum = cartNumNotification.cartNum;

            if (StringUtils2.equals2(mIndicator.type, ActionBarMenuItem.Indicator.TYPE_INDICATOR_BADGE)) {
                mIndicatorBadgeView.setShowCount(cartNum);
            } else if (StringUtils2.equals2(mIndicator.type, ActionBarMenuItem.Indicator.TYPE_INDICATOR_DOT)) {
                ViewUtils2.setVisible(cartNum > 0, mIndicatorDotView);
            }
        }
    }

    private void checkIndicatorIm() {
        int unreadCount = ImManager.unreadCount;

        if (StringUtils2.equals2(mIndicator.type, ActionBarMenuItem.Indicator.TYPE_INDICATOR_BADGE)) {
            mIndicatorBadgeView.setShowCount(unreadCount);
        } else if (StringUtils2.equals2(mIndicator.type, ActionBarMenuItem.Indicator.TYPE_INDICATOR_DOT)) {
            ViewUtils2.setVisible(unreadCount > 0, mIndicatorDotView);
        }
    }

    // IM unread takes precedence as a badge; otherwise a dot marks message center unread
    private void checkIndicatorMessageCenter() {
        int imUnreadCount = ImManager.unreadCount;
        int msgUnreadCount = NotificationStore.instance.getMessageCenterNotification().msgCenterUnread;

        if (imUnreadCount > 0) {
            mIndicatorBadgeView.setShowCount(imUnreadCount);
            mIndicatorDotView.setVisibility(GONE);
        } else if (msgUnreadCount > 0) {
            mIndicatorDotView.setVisibility(VISIBLE);
            mIndicatorBadgeView.setVisibility(GONE);
        } else {
            mIndicatorDotView.setVisibility(GONE);
            mIndicatorBadgeView.setVisibility(GONE);
        }
    }

    public boolean needUpdateIndicatorIm(ActionBarMenuItem.Indicator indicator) {
        return indicator != null
                && StringUtils2.equals2(indicator.indicatorId, ActionBarMenuItem.Indicator.ID_INDICATOR_IM);
    }

    public boolean needUpdateIndicatorCart(ActionBarMenuItem.Indicator indicator) {
        return indicator != null
                && StringUtils2.equals2(indicator.indicatorId, ActionBarMenuItem.Indicator.ID_INDICATOR_CART);
    }

    public boolean needListenMsgCenter() {
        return getActionBarMenuItem() != null
                && StringUtils2.equals2(getActionBarMenuItem().getExtraListen(), "msg_center");
    }

    public void onEventMainThread(UnreadChangedEvent event) {
        checkIndicator();
    }

    public void onEventMainThread(CartNumChangedEvent event) {
        checkIndicator();
    }

    public void onEventMainThread(MessageCenterUnreadChangedEvent event) {
        checkIndicator();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(this);
    }

}
