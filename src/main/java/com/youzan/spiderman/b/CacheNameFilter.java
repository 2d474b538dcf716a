package com.youzan.spiderman.b;

/**
 * Tells which file names in a cache directory are not cache entries.
 */
public interface CacheNameFilter
{
    boolean isFiltered(String name);
}
