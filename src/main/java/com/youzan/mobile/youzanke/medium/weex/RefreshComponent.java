/*
 * A Weex component whose native host view is a SwipeRefreshLayout that fills its parent in both
 * width and height. The constructor only hands the instance, parent and component data to
 * WXComponent. Weex calls initComponentHostView when it needs the view, and that method builds the
 * layout.
 */
package com.youzan.mobile.youzanke.medium.weex;

import com.taobao.weex.WXSDKInstance;

import android.content.Context;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class RefreshComponent extends WXComponent<SwipeRefreshLayout> {


    public RefreshComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public SwipeRefreshLayout initComponentHostView(Context context) {
        SwipeRefreshLayout mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        // MATCH_PARENT on both axes makes the refresh layout take all the space its Weex parent
        // gives it.
        ViewGroup.LayoutParams rlParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSwipeRefreshLayout.setLayoutParams(rlParams);
        return mSwipeRefreshLayout;
    }
}
