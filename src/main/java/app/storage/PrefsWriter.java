/*
 * Writes one string value to a PrefsCache's preferences when run, using commit, which blocks until
 * the write completes.
 */
package app.storage;

import android.content.SharedPreferences;

public class PrefsWriter implements Runnable {
	public final PrefsCache prefsCache;
	public final String     key;
	public final String     value;

	public PrefsWriter(PrefsCache prefsCache, String key, String value) {
		this.prefsCache = prefsCache;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {
		SharedPreferences.Editor editor = prefsCache.prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
