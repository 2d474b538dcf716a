package com.youzan.mobile.youzanke.medium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A loading indicator laid over a page; while it blocks the page, touches do not reach the views below.
 */
public class LoadingView extends FrameLayout {

    public boolean blockPage;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void blockPage(boolean block) {
        blockPage = block;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return blockPage || super.onTouchEvent(event);
    }
}
