package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.ui.WXRenderManager;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public class WXSDKManager {

    private static final WXSDKManager instance = new WXSDKManager();
    private final WXRenderManager renderManager = new WXRenderManager();
    private IWXHttpAdapter httpAdapter;
    private IWXImgLoaderAdapter imgLoaderAdapter;

    public static WXSDKManager getInstance() {
        return instance;
    }

    void setInitConfig(InitConfig config) {
        if (config != null) {
            httpAdapter = config.getHttpAdapter();
            imgLoaderAdapter = config.getImgAdapter();
        }
    }

    /**
     * Without a configured HTTP adapter this stub returns null, unlike Weex, which supplies a
     * default adapter.
     */
    public IWXHttpAdapter getIWXHttpAdapter() {
        return httpAdapter;
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return imgLoaderAdapter;
    }

    public WXRenderManager getWXRenderManager() {
        return renderManager;
    }
}
