/*
 * The size-limited cache of the asset directory, recorded as asset_cache in the config directory;
 * instance is a shared slot, null until assigned.
 */
package com.youzan.spiderman.b;

import com.google.gson.reflect.TypeToken;
import com.youzan.spiderman.cache.SpiderPaths;

import java.util.LinkedHashMap;

public class AssetCache extends SizeLimitedCache
{
    public static AssetCache instance;

    public AssetCache(int limit)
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
        return SpiderPaths.getAssetDir();
    }

    @Override
    protected String getRecordName()
    {
        return "asset_cache";
    }

    @Override
    protected TypeToken<LinkedHashMap<String, Long>> getTypeToken()
    {
        // A new LongMapTypeToken keeps the map's generic type for Gson.
        return new LongMapTypeToken();
    }
}
