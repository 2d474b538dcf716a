/*
 * Sets up the cache runtime. configure picks a storage root, creates the cache directories,
 * shrinks cache limits for internal storage and records app identity; init then starts config
 * syncing and preloading. The static enabled flag gates init and release, and one lazily created
 * instance is shared. Callbacks are kept both as a strong static reference and an optional weak
 * one, with the weak one preferred.
 */
package com.youzan.spiderman.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.youzan.spiderman.core.AppInfo;
import com.youzan.spiderman.core.SpiderConfig;
import com.youzan.spiderman.core.preload.PreloadManager;
import com.youzan.spiderman.core.sync.ConfigSyncManager;
import com.youzan.spiderman.b.CacheLimits;
import com.youzan.spiderman.b.CacheManager;
import com.youzan.spiderman.utils.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

public class SpiderMan {

    public static SpiderMan instance;
    public static boolean enabled = true;
    public static SpiderCacheCallback callback;
    public static WeakReference<SpiderCacheCallback> callbackRef;

    public static SpiderMan getInstance() {
        if (instance == null) {
            instance = new SpiderMan();
        }
        return instance;
    }

    public void init(Context context) {
        if (!enabled) {
            return;
        }
        initInternal(context);
    }

    private void initInternal(Context context) {
        ConfigSyncManager.getInstance().init(context);
        // Creates the preload manager only if none exists, so repeated init calls reuse it.
        if (PreloadManager.instance == null) {
            PreloadManager.instance = new PreloadManager();
        }
        PreloadManager.instance.init(context);
    }

    public void release() {
        if (enabled) {
            CacheManager.getInstance().initialize();
        }
    }

    public void setDebugEnabled(boolean debugEnabled) {
        Logger.debugEnabled = debugEnabled;
    }

    public void configure(final Context context, String appKey, SpiderCacheCallback cb) {
        callback = cb;
        try {
            boolean hasStoragePermission = true;
            // Runtime permission checks exist only from API 23; on older releases the permissions
            // are treated as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    hasStoragePermission = false;
                }
            }
            // External storage is used only when both permissions are granted, the media is
            // mounted and the external files dir is non-null; otherwise rootPath is left as it
            // was.
            if (hasStoragePermission && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File externalDir = context.getExternalFilesDir(null);
                if (externalDir != null) {
                    SpiderPaths.rootPath = externalDir.getAbsolutePath() + File.separator + "spider_porval";
                    SpiderPaths.useInternalStorage = false;
                }
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so setup continues to the internal-storage
            // fallback.
            e.printStackTrace();
        }

        // Fall back to the app's internal files dir when external storage is unusable
        if (TextUtils.isEmpty(SpiderPaths.rootPath)) {
            // Only a null or empty rootPath triggers this, so a root set earlier is kept.
            SpiderPaths.rootPath = context.getFilesDir().getAbsolutePath() + File.separator + "spider_porval";
            SpiderPaths.useInternalStorage = true;
        }

        try {
            // All eight directories share one try block, so an exception from any call skips the
            // ones after it. The root comes first.
            SpiderPaths.ensureDir(SpiderPaths.getRootDir());
            SpiderPaths.ensureDir(SpiderPaths.getConfigDir());
            SpiderPaths.ensureDir(SpiderPaths.getHtmlDir());
            SpiderPaths.ensureDir(SpiderPaths.getStaticDir());
            SpiderPaths.ensureDir(SpiderPaths.getInternalDir());
            SpiderPaths.ensureDir(SpiderPaths.getExternalDir());
            SpiderPaths.ensureDir(SpiderPaths.getTempDir());
            SpiderPaths.ensureDir(SpiderPaths.getZipDir());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Smaller cache limits when caching into internal storage
        if (SpiderPaths.useInternalStorage) {
            // These values replace whatever CacheLimits held, and only for internal storage;
            // external storage leaves them untouched.
            CacheLimits.largeCacheLimit = 26214400;
            CacheLimits.mediumCacheLimit = 15728640;
            CacheLimits.smallCacheLimit = 10485760;
        }

        SpiderConfig.appKey = appKey;
        // App identity fields are filled only when there is a context. A failed package lookup is
        // logged and leaves versionName unchanged.
        if (context != null) {
            AppInfo.sdkVersion = "2.3.3";
            AppInfo.packageName = context.getPackageName();
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    PackageInfo info = pm.getPackageInfo(AppInfo.packageName, PackageManager.GET_META_DATA);
                    if (info != null) {
                        AppInfo.versionName = info.versionName;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public SpiderCacheCallback getCallback() {
        // Prefers the weakly held callback while its target is alive. It falls back to the strong
        // one stored by configure when callbackRef is null or cleared.
        if (callbackRef != null) {
            final SpiderCacheCallback callback = callbackRef.get();
            if (callback != null) {
                return callback;
            }
        }
        return callback;
    }
}
