/*
 * Each render ignores the bundle or url it is given, unlike Weex, which runs the script in its JS
 * engine. It posts one step to the main thread that builds an empty div root, reports view created
 * and then render success, and calls each appear listener.
 */
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXDiv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
/**
 * One page instance. There is no JS engine: rendering a bundle or a url creates an empty root container
 * and reports it to the render listener (view created, then render success), on the main thread.
 */
public class WXSDKInstance {

    private static int nextId = 1;

    private final Context mContext;
    private final String mInstanceId;
    private IWXRenderListener mRenderListener;
    private final List<OnInstanceVisibleListener> visibleListeners = new ArrayList<>();
    private WXComponent mRootComp;
    private int width;
    private int height;
    private boolean destroyed;
    private boolean useScroller;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnInstanceVisibleListener {
        void onAppear();

        void onDisappear();
    }

    public WXSDKInstance(Context context) {
        mContext = context;
        synchronized (WXSDKInstance.class) {
            mInstanceId = String.valueOf(nextId++);
        }
        WXSDKManager.getInstance().getWXRenderManager().registerInstance(this);
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public WXComponent getRootComponent() {
        return mRootComp;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setUseScroller(boolean useScroller) {
        this.useScroller = useScroller;
    }

    public boolean isUseScroller() {
        return useScroller;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void addOnInstanceVisibleListener(OnInstanceVisibleListener listener) {
        visibleListeners.add(listener);
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        renderInternal();
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        renderInternal();
    }

    private void renderInternal() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                mRootComp = new WXDiv(WXSDKInstance.this, null, new BasicComponentData("_root", "div", null));
                mRootComp.createView();
                FrameLayout root = (FrameLayout) mRootComp.getHostView();
                if (mRenderListener != null) {
                    mRenderListener.onViewCreated(WXSDKInstance.this, root);
                    mRenderListener.onRenderSuccess(WXSDKInstance.this, width, height);
                }
                for (OnInstanceVisibleListener listener : visibleListeners) {
                    listener.onAppear();
                }
            }
        });
    }

    /**
     * This is empty here, so no global event reaches the page's script. Weex passes it to the
     * instance's JS.
     */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void destroy() {
        destroyed = true;
        mRenderListener = null;
        visibleListeners.clear();
        WXSDKManager.getInstance().getWXRenderManager().removeInstance(mInstanceId);
        com.taobao.weex.bridge.WXModuleManager.destroyInstance(mInstanceId);
    }

    public boolean isDestroy() {
        return destroyed;
    }
}
