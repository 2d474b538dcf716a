/*
 * A Weex component typed on EndlessRecyclerView. It adds no behaviour of its own and only passes
 * the SDK instance, parent container and component data to WXComponent.
 */
package com.youzan.mobile.youzanke.medium.weex;

import com.taobao.weex.WXSDKInstance;

import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.youzan.mobile.youzanke.medium.view.recycler.EndlessRecyclerView;

public class WXRecycleView extends WXComponent<EndlessRecyclerView> {

    public WXRecycleView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
