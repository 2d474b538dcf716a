/*
 * Cache size limits in bytes; n << 20 equals n MiB.
 */
package com.youzan.spiderman.b;

public class CacheLimits
{
    public static int largeCacheLimit = 50 << 20;

    public static int mediumCacheLimit = 30 << 20;

    public static int smallCacheLimit = 20 << 20;
}
