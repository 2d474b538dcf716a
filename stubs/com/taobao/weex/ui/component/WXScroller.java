package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public class WXScroller extends WXVContainer<ViewGroup> {

    private FrameLayout mRealView;

    public WXScroller(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ViewGroup initComponentHostView(Context context) {
        // The host is a plain ScrollView, so unlike Weex no scroll events reach the page.
        ScrollView scrollView = new ScrollView(context);
        mRealView = new FrameLayout(context);
        scrollView.addView(mRealView);
        return scrollView;
    }

    @Override
    public ViewGroup getRealView() {
        return mRealView;
    }
}
