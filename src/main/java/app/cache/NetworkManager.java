/*
 * Lazily created singleton, reached through ManagerHolder.INSTANCE, holding an HttpClient as its
 * NetworkClient plus two process-wide static flags.
 */
package app.cache;

import app.cache.core.NetworkClient;

/**
 * 网络请求管理类
 */
public class NetworkManager {

    public NetworkClient cacheStore = new HttpClient();

    public static boolean initialized;

    public static boolean sync;

    public static final class ManagerHolder {
        public static NetworkManager INSTANCE = new NetworkManager();
    }

    private NetworkManager() {
    }

}
