/*
 * Weex list component that holds back load-more while the list sits at its very top, and otherwise
 * defers to WXListComponent.
 */
package com.youzan.mobile.youzanke.medium.weex;

import com.taobao.weex.WXSDKInstance;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.list.WXListComponent;

public class YZWXListComponent extends WXListComponent {


    public YZWXListComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    public void onLoadMore(int position) {
        // With no host view there is nothing to check, so load-more is skipped.
        if (getHostView() == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = getHostView().getInnerView().getLayoutManager();
        // Load-more is skipped only when the first visible item is position 0 and its top edge is
        // at 0. A non-linear layout manager, or any other scroll state, passes the call to the
        // parent.
        if (layoutManager instanceof LinearLayoutManager){
            if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0){
                View v = layoutManager.findViewByPosition(0);
                if (v!=null && v.getTop() == 0){
                    return;
                }
            }
        }
        super.onLoadMore(position);
    }
}
