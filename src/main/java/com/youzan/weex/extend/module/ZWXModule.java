/*
 * Base for the modules here. getUri and isFragment both look up this module's instance id in the
 * shared InstanceRegistry: one maps it to a page URL, the other tests membership in instanceIds.
 */
package com.youzan.weex.extend.module;

import app.weex.host.InstanceRegistry;

import com.taobao.weex.common.WXModule;

public class ZWXModule extends WXModule {
    public String getUri() {
        String instanceId = this.mWXSDKInstance.getInstanceId();
        InstanceRegistry instanceRegistry = InstanceRegistry.instance;

        return instanceRegistry.getUrl(instanceId);
    }

    public boolean isFragment() {
        String instanceId = this.mWXSDKInstance.getInstanceId();
        InstanceRegistry instanceRegistry = InstanceRegistry.instance;

        return instanceRegistry.instanceIds.contains(instanceId);
    }
}
