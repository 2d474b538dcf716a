/*
 * Carries only HTTP and image adapters; Weex's config also takes others, such as a storage
 * adapter.
 */
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public class InitConfig {

    IWXHttpAdapter httpAdapter;
    IWXImgLoaderAdapter imgAdapter;

    public IWXHttpAdapter getHttpAdapter() {
        return httpAdapter;
    }

    public IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    public static class Builder {
        private final InitConfig config = new InitConfig();

        public Builder setHttpAdapter(IWXHttpAdapter httpAdapter) {
            config.httpAdapter = httpAdapter;
            return this;
        }

        public Builder setImgAdapter(IWXImgLoaderAdapter imgAdapter) {
            config.imgAdapter = imgAdapter;
            return this;
        }

        public InitConfig build() {
            return config;
        }
    }
}
