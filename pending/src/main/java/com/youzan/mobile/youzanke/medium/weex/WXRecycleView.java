package com.youzan.mobile.youzanke.medium.weex;

import a.o.a.g_2;

import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.youzan.mobile.youzanke.medium.view.recycler.EndlessRecyclerView;

public class WXRecycleView extends WXComponent<EndlessRecyclerView> {

    public WXRecycleView(g_2 instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }
}
