package com.youzan.spiderman.core.sync;

import android.content.Context;

/**
 * Holds the application context for syncing the cache configuration.
 */
public class ConfigSyncManager {
    private static ConfigSyncManager instance;

    public Context context;

    public static ConfigSyncManager getInstance() {
        if (instance == null) {
            instance = new ConfigSyncManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
