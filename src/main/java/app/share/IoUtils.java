package app.share;

import java.io.File;

/**
 * File helpers for the share image cache.
 */
public class IoUtils {

    /**
     * The folder a cache file path lives in.
     */
    public static String cacheDirectoryPath(String filePath) {
        return new File(filePath).getParent();
    }
}
