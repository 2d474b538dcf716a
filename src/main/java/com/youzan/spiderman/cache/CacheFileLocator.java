/*
 * Maps a CacheUrl to an existing file under the internal or external cache directory. It returns
 * null when the URL belongs to neither directory or the file is absent. One lazily created
 * instance is shared.
 */
package com.youzan.spiderman.cache;

import java.io.File;

public class CacheFileLocator {
    public static CacheFileLocator instance;
    /**
     * Both directories are resolved once, at construction, from whatever SpiderPaths reports then.
     */
    public final File internalDir = new File(SpiderPaths.getInternalDir());
    public final File externalDir = new File(SpiderPaths.getExternalDir());

    public static CacheFileLocator getInstance() {
        if (instance == null) {
            instance = new CacheFileLocator();
        }
        return instance;
    }

    public File getCachedFile(CacheUrl cacheUrl) {
        File cachedFile = null;
        String cachePath = cacheUrl.getCachePath();
        if (cacheUrl.isInternal()) {
            cachedFile = new File(internalDir, cachePath);
        } else if (cacheUrl.isExternal()) {
            cachedFile = new File(externalDir, cachePath);
        }
        File validFile = null;
        if (cachedFile != null && cachedFile.exists()) {
            validFile = cachedFile;
        }
        return validFile;
    }
}
