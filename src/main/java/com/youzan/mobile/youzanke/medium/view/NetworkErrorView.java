package com.youzan.mobile.youzanke.medium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The overlay a web page shows when loading fails; a tap asks the {@link OnRefreshListener} to load again.
 */
public class NetworkErrorView extends FrameLayout {

    public OnRefreshListener refreshListener;

    public NetworkErrorView(Context context) {
        super(context);
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
