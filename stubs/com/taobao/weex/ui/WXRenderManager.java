package com.taobao.weex.ui;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
public class WXRenderManager {

    private final Map<String, WXSDKInstance> instances = new HashMap<>();
    private final Map<String, Map<String, WXComponent>> components = new HashMap<>();

    public synchronized void registerInstance(WXSDKInstance instance) {
        instances.put(instance.getInstanceId(), instance);
    }

    public synchronized void removeInstance(String instanceId) {
        instances.remove(instanceId);
        components.remove(instanceId);
    }

    public synchronized WXSDKInstance getWXSDKInstance(String instanceId) {
        return instances.get(instanceId);
    }

    public synchronized void registerComponent(String instanceId, String ref, WXComponent component) {
        Map<String, WXComponent> map = components.get(instanceId);
        if (map == null) {
            map = new HashMap<>();
            components.put(instanceId, map);
        }
        map.put(ref, component);
    }

    public synchronized WXComponent getWXComponent(String instanceId, String ref) {
        Map<String, WXComponent> map = components.get(instanceId);
        return map == null ? null : map.get(ref);
    }
}
