package com.taobao.weex.ui.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
/**
 * A node of the page: holds its host view (made by initComponentHostView), its parent and its click
 * listeners. Events fired towards JS are dropped (no JS engine).
 */
public class WXComponent<T extends View> {

    public static final int TYPE_COMMON = 0;
    public static final int TYPE_VIRTUAL = 1;

    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private final BasicComponentData mBasicComponentData;
    private final int mType;
    protected T mHost;
    private final List<OnClickListener> clickListeners = new ArrayList<>();

    public interface OnClickListener {
        void onHostViewClick();
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, TYPE_COMMON, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        mInstance = instance;
        mParent = parent;
        mType = type;
        mBasicComponentData = basicComponentData;
        if (instance != null && basicComponentData != null) {
            WXSDKManager.getInstance().getWXRenderManager()
                    .registerComponent(instance.getInstanceId(), basicComponentData.mRef, this);
        }
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    public void createView() {
        if (mHost == null) {
            mHost = initComponentHostView(getContext());
            if (mHost != null && !clickListeners.isEmpty()) {
                hookHostClicks();
            }
        }
    }

    /** As the engine does, the host view takes clicks only once the page listens for them. */
    private void hookHostClicks() {
        mHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnClickListener listener : clickListeners) {
                    listener.onHostViewClick();
                }
            }
        });
    }

    public T getHostView() {
        return mHost;
    }

    public View getRealView() {
        return mHost;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance == null ? null : mInstance.getInstanceId();
    }

    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public String getRef() {
        return mBasicComponentData == null ? null : mBasicComponentData.mRef;
    }

    public int getType() {
        return mType;
    }

    public void addClickListener(OnClickListener listener) {
        clickListeners.add(listener);
        if (mHost != null && clickListeners.size() == 1) {
            hookHostClicks();
        }
    }

    /**
     * The event is dropped, unlike Weex, which passes it to the page's script through the JS
     * bridge.
     */
    public void fireEvent(String type, Map<String, Object> params) {
    }

    public void updateAttrs(Map<String, Object> attrs) {
        if (mBasicComponentData != null && attrs != null) {
            mBasicComponentData.getAttrs().putAll(attrs);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void destroy() {
        mHost = null;
    }
}
