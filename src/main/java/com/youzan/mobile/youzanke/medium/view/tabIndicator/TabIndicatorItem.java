/*
 * A single tab for a tab indicator, built as a RelativeLayout inflated from its own layout. It
 * exposes a title text and a divider for the owning indicator to configure. The constructor calls
 * initView, which must run before any setter because the setters use the fields it assigns.
 */
package com.youzan.mobile.youzanke.medium.view.tabIndicator;

import app.common.util.ResourceUtils;
import app.common.util.ViewUtils2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.view.SmartNotificationView;

public class TabIndicatorItem extends RelativeLayout {
    public TextView title;
    public View divider;

    public TabIndicatorItem(Context context) {
        super(context);

        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.view_tab_indicator_item, this);
        title = (TextView) findViewById(R.id.title);
        SmartNotificationView notify = (SmartNotificationView) findViewById(R.id.ic_notify);
        divider = findViewById(R.id.divider);
    }

    public void setDividerVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space in the layout.
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The drawable is resolved through ResourceUtils and set as the title's right-hand compound
     * drawable, so it sits after the text.
     */
    public void setIcon(int resId) {
        Drawable drawable = ResourceUtils.getDrawable(resId);
        ViewUtils2.setRightDrawable(title, drawable);
    }

    public void setTitle(CharSequence sequence) {
        title.setText(sequence);
    }

    public void reset() {
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {

    }
    public interface OnRefreshListener{

    }
}
