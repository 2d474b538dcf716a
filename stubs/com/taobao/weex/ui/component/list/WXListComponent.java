package com.taobao.weex.ui.component.list;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.refresh.wrapper.BounceRecyclerView;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public class WXListComponent extends WXVContainer<BounceRecyclerView> {

    public WXListComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy,
                           BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected BounceRecyclerView initComponentHostView(Context context) {
        return new BounceRecyclerView(context);
    }

    /**
     * This is empty here. Weex fires the list's loadmore event to the page.
     */
    public void onLoadMore(int offScreenY) {
    }
}
