package com.youzan.mobile.youzanke.medium.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One box of the SMS code input: shows one character and is outlined while it is the box to fill.
 */
public class PhoneCodeItem extends TextView {

    public PhoneCodeItem(Context context) {
        super(context);
        init();
    }

    public PhoneCodeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextSize(20);
        setSelect(false);
    }

    public void setCode(String code) {
        setText(code);
    }

    public void setSelect(boolean select) {
        GradientDrawable border = new GradientDrawable();
        border.setStroke(2, select ? Color.DKGRAY : Color.LTGRAY);
        setBackground(border);
    }
}
