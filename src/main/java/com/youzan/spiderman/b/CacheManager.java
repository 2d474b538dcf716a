/*
 * Coordinates three size-tracking caches (asset, resource, temp) that are shared through their
 * static instances. initialize loads all three on a single-thread executor, sets initialized, and
 * then queues a CheckCacheTask. That task scans the cache directories and feeds file sizes back
 * through the sync methods. recordFileSize and recordTempEntry add single entries on the same
 * thread. They and the sync methods do nothing while busy, which CacheFlusher sets for the length
 * of a flush.
 */
package com.youzan.spiderman.b;

import com.youzan.spiderman.a.TaskExecutor;
import com.youzan.spiderman.cache.SpiderPaths;
import com.youzan.spiderman.cache.CacheUrl;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheManager
{
    public static CacheManager instance;

    public ResourceCache resourceCache;

    public AssetCache assetCache;

    public TempCache tempCache;

    /**
     * Set only on the executor thread, after all three loads complete.
     */
    public boolean initialized = false;

    public boolean busy = false;

    public ExecutorService executor;

    public static CacheManager getInstance()
    {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * Existing static cache instances are reused, so every CacheManager shares them. New ones get
     * 30 MiB for resources, 50 MiB for assets and 20 MiB for temp.
     */
    public CacheManager()
    {
        if (ResourceCache.instance == null) {
            ResourceCache.instance = new ResourceCache(CacheLimits.mediumCacheLimit);
        }
        this.resourceCache = ResourceCache.instance;

        if (AssetCache.instance == null) {
            AssetCache.instance = new AssetCache(CacheLimits.largeCacheLimit);
        }
        this.assetCache = AssetCache.instance;

        if (TempCache.instance == null) {
            TempCache.instance = new TempCache(CacheLimits.smallCacheLimit);
        }
        this.tempCache = TempCache.instance;

        // A single thread runs tasks in submission order, so records submitted after initialize
        // wait until the load finishes.
        this.executor = Executors.newFixedThreadPool(1);
    }

    public void initialize()
    {
        // The flag becomes true only once the queued load finishes, so this check only stops calls
        // made after that point.
        if (this.initialized) {
            return;
        }

        this.executor.execute(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        assetCache.load();
                        resourceCache.load();
                        tempCache.load();
                        CacheManager.this.initialized = true;
                        CacheManager.this.scheduleCheck();
                    }
                }
        );
    }

    public void scheduleCheck()
    {
        // Before initialization no check task is queued.
        if (!this.initialized) {
            return;
        }
        TaskExecutor.getInstance().execute(new CheckCacheTask());
    }

    public void recordFileSize(final CacheUrl cacheUrl, final File file)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (!initialized) {
                    return;
                }

                if (busy) {
                    return;
                }

                // A key is added only if it is absent, so an existing entry keeps its first
                // recorded size; a URL that is neither asset nor resource is ignored.
                if (cacheUrl.isAsset()) {
                    String key = cacheUrl.getKey();
                    if (assetCache.get(key) == null) {
                        assetCache.put(key, file.length());
                    }
                }
                else if (cacheUrl.isResource()) {
                    String key = cacheUrl.getKey();
                    if (resourceCache.get(key) == null) {
                        resourceCache.put(key, file.length());
                    }
                }
            }
        });
    }

    public void recordTempEntry(final String key)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (!initialized) {
                    return;
                }

                if (busy) {
                    return;
                }

                // The size comes from the file of that name in the temp directory; File.length
                // gives 0 if the file does not exist.
                File file = new File(SpiderPaths.getTempDir(), key);
                if (tempCache.get(key) == null) {
                    tempCache.put(key, file.length());
                }
            }
        });
    }

    public void syncAssetCache(LinkedHashMap<String, Long> entries)
    {
        // Sync runs on the caller's thread rather than the executor, and it is skipped while a
        // flush is in progress.
        if (busy) {
            return;
        }

        assetCache.sync(entries);
    }

    public void syncTempCache(LinkedHashMap<String, Long> entries)
    {
        if (busy) {
            return;
        }

        tempCache.sync(entries);
    }

    public void syncResourceCache(LinkedHashMap<String, Long> entries)
    {
        if (busy) {
            return;
        }

        resourceCache.sync(entries);
    }

}
