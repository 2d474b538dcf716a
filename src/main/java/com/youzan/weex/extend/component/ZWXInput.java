/*
 * Declares a Weex input subclass whose Component annotation sets lazyload to false; it adds
 * nothing beyond passing its constructor arguments to WXInput.
 */
package com.youzan.weex.extend.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXInput;
import com.taobao.weex.ui.component.WXVContainer;

@Component(lazyload = false)
public class ZWXInput extends WXInput {

    public ZWXInput(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }

}
