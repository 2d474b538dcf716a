/*
 * Hands out one PrefsCache per SharedPreferences name, memoized in the static caches map. Both
 * caches and appContext must be assigned before forName is first called. Each instance also owns
 * its own single-thread executor.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrefsCache {
	public final ExecutorService executor;
	public static Context appContext;

	public static Map<String,PrefsCache> caches;

	public SharedPreferences prefs;

	public PrefsCache(Context context, String name) {
		this.executor = Executors.newSingleThreadExecutor();
		this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Class-level synchronization ensures concurrent callers asking for the same name get the same
	 * instance.
	 */
	public synchronized static PrefsCache forName(String name) {
		PrefsCache cache = null;
		if(caches.containsKey(name)) {
			cache = caches.get(name);
		}
		// A name mapped to null is also replaced with a new instance.
		if(cache==null) {
			cache = new PrefsCache(appContext, name);
			caches.put(name, cache);
		}
		return cache;
	}

	public String getString(String key, String defValue)
	{
		// Any failure, such as a ClassCastException when the key holds a non-string value, returns
		// defValue.
		try {
			return prefs.getString(key, defValue);
		} catch (Exception e) {
		}
		return defValue;
	}
}
