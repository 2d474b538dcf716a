/*
 * The size-limited cache of the temp directory, recorded as temp_cache in the config directory;
 * instance is a shared slot, null until assigned.
 */
package com.youzan.spiderman.b;

import com.google.gson.reflect.TypeToken;
import com.youzan.spiderman.cache.SpiderPaths;

import java.util.LinkedHashMap;

public class TempCache extends SizeLimitedCache
{
    public static TempCache instance;

    public TempCache(int limit)
    {
        super(limit);
    }

    public static CacheNameFilter getNameFilter()
    {
        return NAME_FILTER;
    }

    @Override
    protected String getDir()
    {
        return SpiderPaths.getTempDir();
    }

    @Override
    protected String getRecordName()
    {
        return "temp_cache";
    }

    @Override
    protected TypeToken<LinkedHashMap<String, Long>> getTypeToken()
    {
        // A new LongMapTypeToken keeps the map's generic type for Gson.
        return new LongMapTypeToken();
    }
}
