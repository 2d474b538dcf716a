/*
 * Scans the resource, asset and temp directories in turn. For each one it builds a map of file
 * name to file length in listing order, skipping names the cache's filter matches. Each non-empty
 * map goes to the matching CacheManager sync method. A missing directory, a plain file at that
 * path, or a null listing gives an empty map, and for that cache no sync call is made.
 */
package com.youzan.spiderman.b;

import com.youzan.spiderman.a.Task;
import com.youzan.spiderman.cache.SpiderPaths;
import com.youzan.spiderman.utils.Logger;

import java.io.File;
import java.util.LinkedHashMap;

public class CheckCacheTask extends Task
{
    @Override
    public void onError(Throwable err)
    {
        Logger.logError("CheckCacheJob", err);
    }

    @Override
    public void perform() throws Throwable
    {
        CacheNameFilter resource_name_filter = ResourceCache.getNameFilter();
        LinkedHashMap<String, Long> resource_infos = new LinkedHashMap<String, Long>();
        String resource_dir_path = SpiderPaths.getResourceDir();
        File resource_dir = new File(resource_dir_path);
        if (resource_dir.exists() && resource_dir.isDirectory()) {
            // File.list returns null on an I/O error, which the next check turns into an empty
            // scan.
            String[] entries = resource_dir.list();
            if (entries != null) {
                for (String entry : entries) {
                    // A name for which isFiltered returns true is left out of the map entirely.
                    if (resource_name_filter.isFiltered(entry)) {
                        continue;
                    }
                    // Keys are bare file names relative to the directory, matching the keys used
                    // when recording single entries.
                    resource_infos.put(entry, new File(resource_dir, entry).length());
                }
            }
        }
        if (!resource_infos.isEmpty()) {
            // getInstance may create the manager if none exists yet, and the sync is dropped if a
            // flush has busy set. Those sizes are only picked up by a later check.
            CacheManager.getInstance().syncResourceCache(resource_infos);
        }


        CacheNameFilter asset_name_filter = AssetCache.getNameFilter();
        LinkedHashMap<String, Long> asset_infos = new LinkedHashMap<String, Long>();
        String asset_dir_path = SpiderPaths.getAssetDir();
        File asset_dir = new File(asset_dir_path);
        if (asset_dir.exists() && asset_dir.isDirectory()) {
            String[] entries = asset_dir.list();
            if (entries != null) {
                for (String entry : entries) {
                    if (asset_name_filter.isFiltered(entry)) {
                        continue;
                    }
                    asset_infos.put(entry, new File(asset_dir, entry).length());
                }
            }
        }
        if (!asset_infos.isEmpty()) {
            CacheManager.getInstance().syncAssetCache(asset_infos);
        }


        CacheNameFilter temp_name_filter = TempCache.getNameFilter();
        LinkedHashMap<String, Long> temp_infos = new LinkedHashMap<String, Long>();
        String temp_dir_path = SpiderPaths.getTempDir();
        File temp_dir = new File(temp_dir_path);
        if (temp_dir.exists() && temp_dir.isDirectory()) {
            String[] entries = temp_dir.list();
            if (entries != null) {
                for (String entry : entries) {
                    if (temp_name_filter.isFiltered(entry)) {
                        continue;
                    }
                    temp_infos.put(entry, new File(temp_dir, entry).length());
                }
            }
        }
        if (!temp_infos.isEmpty()) {
            CacheManager.getInstance().syncTempCache(temp_infos);
        }
    }
}
