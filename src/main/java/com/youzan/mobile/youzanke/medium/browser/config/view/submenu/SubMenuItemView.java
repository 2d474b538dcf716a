package com.youzan.mobile.youzanke.medium.browser.config.view.submenu;

import app.common.util.ImageLoader2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.view.SmartNotificationView;

public abstract class SubMenuItemView extends RelativeLayout {

    public static final String TYPE_SUBMENU_VIEW_MESSAGE_CENTER = "im";
    public static final String TYPE_SUBMENU_VIEW_HOME = "home";
    public static final String TYPE_SUBMENU_VIEW_SHARE = "share";

    public TextView mTitleView;
    public SmartNotificationView mIndicatorBadgeView;
    public ImageView mIndicatorDotView;
    public ImageView mIconView;

    public SubMenuItemView(Context context) {
        super(context);
        init();
    }

    public SubMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_sub_menu_item, this);
        mTitleView = (TextView) findViewById(R.id.title);
        mIndicatorBadgeView = (SmartNotificationView) findViewById(R.id.indicator_badge);
        mIndicatorDotView = (ImageView) findViewById(R.id.indicator_dot);
        mIconView = (ImageView) findViewById(R.id.icon);
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onMenuItemClick(v);
            }
        });
    }

    public void onMenuItemClick(View v) {
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setIconView(String imageUrl) {
        ImageLoader2.displayImage(imageUrl, mIconView);
    }

    public void setIconView(int drawable) {
        mIconView.setImageResource(drawable);
    }

    public void updateIndicator(int count) {
        mIndicatorBadgeView.setShowCount(count);
    }

    public abstract String getType();

}
