package com.taobao.weex.ui.component;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public class WXVContainer<T extends ViewGroup> extends WXComponent<T> {

    protected final List<WXComponent> mChildren = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, boolean lazy,
                        BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public ViewGroup getRealView() {
        return getHostView();
    }

    /**
     * The child's view is created and attached at once, whereas Weex creates child views in a
     * separate step.
     */
    public void addChild(WXComponent child) {
        mChildren.add(child);
        child.createView();
        if (getRealView() != null && child.getHostView() != null) {
            getRealView().addView(child.getHostView());
        }
    }

    /** Activity results reach every component of the page. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        for (WXComponent child : mChildren) {
            child.onActivityResult(requestCode, resultCode, data);
        }
    }

    public int childCount() {
        return mChildren.size();
    }

    public WXComponent getChild(int index) {
        return mChildren.get(index);
    }
}
