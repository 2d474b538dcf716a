package com.taobao.weex.bridge;

import android.content.Intent;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/* Stand-in for the Weex SDK (com.taobao.weex, not served): only the members the app calls. */
/**
 * Module instances, one per page instance and module name, made when a page's script (here: the caller) first
 * calls the module by its registered name; they get the page's activity and permission results.
 */
public class WXModuleManager {

    private static final Map<String, Map<String, WXModule>> modules = new HashMap<>();

    /** Calls the module registered under moduleName, its @JSMethod methodName, with args; returns its result. */
    public static synchronized Object callModuleMethod(String instanceId, String moduleName, String methodName,
                                                       Object... args) throws Exception {
        Map<String, WXModule> byName = modules.get(instanceId);
        if (byName == null) {
            byName = new HashMap<>();
            modules.put(instanceId, byName);
        }
        WXModule module = byName.get(moduleName);
        if (module == null) {
            Class<? extends WXModule> type = WXSDKEngine.getModule(moduleName);
            if (type == null) {
                throw new IllegalArgumentException("no module " + moduleName);
            }
            module = type.getConstructor().newInstance();
            module.mWXSDKInstance = WXSDKManager.getInstance().getWXRenderManager().getWXSDKInstance(instanceId);
            byName.put(moduleName, module);
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(JSMethod.class)
                    && method.getParameterTypes().length == args.length) {
                return method.invoke(module, args);
            }
        }
        throw new IllegalArgumentException("no method " + moduleName + "." + methodName);
    }

    public static void onActivityResult(String instanceId, int requestCode, int resultCode, Intent data) {
        Map<String, WXModule> byName;
        synchronized (WXModuleManager.class) {
            byName = modules.get(instanceId);
        }
        if (byName != null) {
            for (WXModule module : byName.values()) {
                module.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static void onRequestPermissionsResult(String instanceId, int requestCode, String[] permissions,
                                                  int[] grantResults) {
    }

    /** Forgets the modules of a destroyed instance. */
    public static synchronized void destroyInstance(String instanceId) {
        modules.remove(instanceId);
    }
}
