/*
 * Process-wide map from a Class key to its BridgePlugin, reached through a singleton that is
 * created lazily and kept in AppHelper.cacheStore. Reads and writes lock the map. Registering a
 * class again replaces its handler, and a class with no handler yields null.
 */
package app.remote.registry;

import app.bridge.plugin.BridgePlugin;
import app.util.AppHelper;

import java.util.HashMap;

public class HandlerRegistry {

    public final HashMap<Class, BridgePlugin> handlers = new HashMap<Class, BridgePlugin>();

    private HandlerRegistry() {

    }

    public static HandlerRegistry getInstance() {
        if (AppHelper.cacheStore == null) {
            AppHelper.cacheStore = new HandlerRegistry();
        }

        return AppHelper.cacheStore;
    }

    public BridgePlugin getHandler(Class cls) {
        synchronized (handlers) {
            return handlers.get(cls);
        }
    }

    public void registerHandler(Class cls, BridgePlugin handler) {
        synchronized (handlers) {
            handlers.put(cls, handler);
        }
    }

}
