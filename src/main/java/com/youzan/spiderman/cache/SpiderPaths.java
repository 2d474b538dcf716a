/*
 * Every getter builds its path by joining rootPath and fixed names with the platform separator, so
 * rootPath must be set before any is called; none creates a directory, which ensureDir does.
 */
package com.youzan.spiderman.cache;

import java.io.File;
import java.io.IOException;

/**
 * The cache directory layout under the root chosen by SpiderMan.configure.
 */
public class SpiderPaths {
    public static String rootPath;
    public static boolean useInternalStorage = true;

    public static void ensureDir(String path) throws IOException {
        File dir = new File(path);
        // An existing directory passes; a path held by a file, or one mkdirs cannot create,
        // throws.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + path);
        }
    }

    public static String getRootDir() {
        return rootPath;
    }

    public static String getConfigDir() {
        return rootPath + File.separator + "config";
    }

    public static String getHtmlDir() {
        return rootPath + File.separator + "html";
    }

    public static String getStaticDir() {
        return rootPath + File.separator + "static";
    }

    /** Static files that ship with the preloaded packages (the asset cache). */
    public static String getInternalDir() {
        return getStaticDir() + File.separator + "internal";
    }

    /** Static files fetched while browsing (the resource cache). */
    public static String getExternalDir() {
        return getStaticDir() + File.separator + "external";
    }

    public static String getTempDir() {
        return rootPath + File.separator + "temp";
    }

    public static String getZipDir() {
        return rootPath + File.separator + "zip";
    }

    /**
     * The resource cache lives in static/external; for root /data/x that is
     * /data/x/static/external.
     */
    public static String getResourceDir() {
        return getExternalDir();
    }

    /**
     * The asset cache lives in static/internal beside it.
     */
    public static String getAssetDir() {
        return getInternalDir();
    }
}
