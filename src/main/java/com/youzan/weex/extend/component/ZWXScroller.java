/*
 * Extends the Weex scroller so getRealView returns the first child of the view WXScroller reports
 * instead of that view itself. ScrollerCreator builds these components for Weex and turns on the
 * instance's scroller flag before each construction.
 */
package com.youzan.weex.extend.component;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;

public class ZWXScroller extends WXScroller {

    public ZWXScroller(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public ViewGroup getRealView() {
        ViewGroup view = super.getRealView();
        if (view == null) {
            return null;
        } else {
            // The cast needs the first child to be a ViewGroup, or a ClassCastException is thrown;
            // with no children getChildAt returns null.
            return (ViewGroup) view.getChildAt(0);
        }
    }

    /**
     * Each createInstance call also sets the flag on the whole WXSDKInstance, not only on the new
     * component.
     */
    public static class ScrollerCreator implements ComponentCreator {
        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) throws IllegalAccessException, InvocationTargetException, InstantiationException {
            // Set before construction, so the scroller flag is already on while the ZWXScroller constructor
            // runs.
            instance.setUseScroller(true);
            return new ZWXScroller(instance, parent, basicComponentData);
        }
    }
}
