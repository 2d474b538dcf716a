package com.youzan.spiderman.core.sync;

import android.content.Context;

/**
 * Plain stand-in for the offline cache's config sync, missing in the first commit: it keeps the application
 * context and syncs nothing (the code names no sync server).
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
