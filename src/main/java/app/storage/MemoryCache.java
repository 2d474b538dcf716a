/*
 * Keeps named in-memory LRU caches, creating each one on the first put for its store name. The
 * static caches map must be assigned before put is called. Otherwise the resulting exception is
 * caught here.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import java.util.Map;

public class MemoryCache {
	public static Context appContext;
	public static Map<String, LruCache<String, Object>> caches;

	public static void put(String storeName, String key, Object model) {
		try {
			if(!caches.containsKey(storeName) && caches.get(storeName) == null) {
				// With the default sizeOf, the capacity counts entries, so each store holds at
				// most 20 objects.
				LruCache<String, Object> lruCache = new LruCache<>(20);
				caches.put(storeName, lruCache);
			}

			// A null model is ignored, so put cannot be used to clear a key.
			if(model != null && caches.get(storeName) != null) {
				caches.get(storeName).put(key, model);
			}
		} catch (Exception e) {
			// An exception with an empty or null message is dropped without logging.
			if(TextUtils.isEmpty(e.getMessage())) {
				return ;
			}

			Log.e("SHStorageManager", e.getMessage());
		}
	}
}
