/*
 * Holds an indicator icon, a title and a root view that this class never assigns; a subclass must
 * set them.
 */
package com.youzan.mobile.youzanke.medium.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class SwipeFooterView extends FrameLayout {

    public ImageView indicatorIcon;

    public TextView refreshTitle;

    public View rootView;

    public SwipeFooterView(Context context) {
        super(context);
    }

}
