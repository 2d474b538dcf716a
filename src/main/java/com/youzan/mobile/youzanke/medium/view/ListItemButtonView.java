/*
 * Lays out a horizontal row with one text view pushed to the end and centered vertically;
 * setContent sets its text.
 */
package com.youzan.mobile.youzanke.medium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A clickable settings row that shows one value at its end.
 */
public class ListItemButtonView extends LinearLayout {

    public TextView contentView;

    public ListItemButtonView(Context context) {
        super(context);
        init();
    }

    public ListItemButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // Clickable, so taps on the row are handled by the row itself.
        setClickable(true);
        // 16dp of padding on every side, turned into pixels for this screen: at density 2 it is
        // 32px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        contentView = new TextView(getContext());
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
