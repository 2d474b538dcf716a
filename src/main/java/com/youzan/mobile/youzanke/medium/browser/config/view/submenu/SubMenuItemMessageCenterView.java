package com.youzan.mobile.youzanke.medium.browser.config.view.submenu;

import app.im.event.UnreadChangedEvent;
import app.im.manager.ImManager;
import app.notification.NotificationStore;
import app.common.util.EventBus;
import app.common.util.ResourceUtils;

import android.content.Context;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.event.MessageCenterUnreadChangedEvent;

public class SubMenuItemMessageCenterView extends SubMenuItemView {

    public SubMenuItemMessageCenterView(Context context) {
        super(context);
        init();
    }

    private void checkIndicator() {
        int unreadCount = ImManager.unreadCount;
        int msgCenterUnread = NotificationStore.instance.getMessageCenterNotification().msgCenterUnread;
        if (unreadCount > 0) {
            mIndicatorBadgeView.setShowCount(unreadCount);
            mIndicatorDotView.setVisibility(GONE);
        } else if (msgCenterUnread > 0) {
            mIndicatorDotView.setVisibility(VISIBLE);
            mIndicatorBadgeView.setVisibility(GONE);
        } else {
            mIndicatorDotView.setVisibility(GONE);
            mIndicatorBadgeView.setVisibility(GONE);
        }
    }

    private void init() {
        setTitle(ResourceUtils.getString(R.string.submenu_title_im));
        setIconView(R.drawable.ic_im_message);

        checkIndicator();
    }

    @Override
    public String getType() {
        return TYPE_SUBMENU_VIEW_MESSAGE_CENTER;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(this);
    }

    public void onEventMainThread(UnreadChangedEvent event) {
        checkIndicator();
    }

    public void onEventMainThread(MessageCenterUnreadChangedEvent event) {
        checkIndicator();
    }
}
