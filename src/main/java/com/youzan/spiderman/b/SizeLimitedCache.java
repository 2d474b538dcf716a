/*
 * Subclasses supply the cache directory, the record name and the Gson type. load() reads the saved
 * record and passes it to sync(), put() records a file and flush() writes the map back; each of
 * them, like get(), locks the instance, and put() and sync() end by trimming. trim() walks from
 * the least recently used entry, deleting files until the total fits.
 */
package com.youzan.spiderman.b;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youzan.spiderman.cache.SpiderPaths;
import com.youzan.spiderman.utils.FileUtil;
import com.youzan.spiderman.utils.Logger;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Least-recently-used record of the files in one cache directory (name to size in bytes). When the
 * total passes the limit the oldest files are deleted. The record is kept in the config directory.
 */
public abstract class SizeLimitedCache
{
    public static final CacheNameFilter NAME_FILTER = new CacheNameFilter()
    {
        @Override
        public boolean isFiltered(String name)
        {
            // Hidden names, names ending in _tmp and null are not treated as cache entries.
            return name == null || name.startsWith(".") || name.endsWith("_tmp");
        }
    };

    public final int limit;

    /**
     * The true flag orders entries by access, so get() and put() move a name to the end and
     * iteration starts with the least recently used.
     */
    public LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(16, 0.75f, true);

    public long size = 0;

    public SizeLimitedCache(int limit)
    {
        this.limit = limit;
    }

    protected abstract String getDir();

    protected abstract String getRecordName();

    protected abstract TypeToken<LinkedHashMap<String, Long>> getTypeToken();

    protected File getRecordFile()
    {
        return new File(SpiderPaths.getConfigDir(), getRecordName());
    }

    public synchronized void load()
    {
        File file = getRecordFile();
        if (!file.exists()) {
            return;
        }
        try {
            Reader reader = new FileReader(file);
            try {
                LinkedHashMap<String, Long> saved = new Gson().fromJson(reader, getTypeToken().getType());
                // Gson gives null for an empty record file, which leaves the cache as it was.
                if (saved != null) {
                    sync(saved);
                }
            }
            finally {
                reader.close();
            }
        }
        catch (Exception e) {
            Logger.logError(getRecordName(), e);
        }
    }

    public synchronized void flush()
    {
        try {
            File file = getRecordFile();
            FileUtil.createParentDirs(file);
            Writer writer = new FileWriter(file);
            try {
                new Gson().toJson(entries, getTypeToken().getType(), writer);
            }
            finally {
                writer.close();
            }
        }
        catch (Exception e) {
            Logger.logError(getRecordName(), e);
        }
    }

    public synchronized Long get(String name)
    {
        return entries.get(name);
    }

    public synchronized void put(String name, long length)
    {
        // Replacing a name subtracts its old size first: limit 100, a=60, b=30, then put c=40
        // gives 130 and trim deletes a to reach 70.
        Long old = entries.put(name, length);
        if (old != null) {
            size -= old;
        }
        size += length;
        trim();
    }

    public synchronized void sync(LinkedHashMap<String, Long> found)
    {
        entries.clear();
        size = 0;
        for (Map.Entry<String, Long> entry : found.entrySet()) {
            // A null size from the record counts as 0.
            long length = entry.getValue() == null ? 0 : entry.getValue();
            entries.put(entry.getKey(), length);
            size += length;
        }
        trim();
    }

    private void trim()
    {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        // An entry larger than the limit is removed too, after all older ones, and its own file
        // deleted.
        while (size > limit && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            // The entry and its size are dropped whether or not the file delete succeeds.
            new File(getDir(), eldest.getKey()).delete();
            size -= eldest.getValue();
            it.remove();
        }
    }
}
