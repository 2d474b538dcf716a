/*
 * Holds one shared, lazily created configuration object with a parameter map and a tag, created
 * once under a class lock.
 */
package app.config;

import android.content.Context;

import java.util.Map;

public class AppConfig {
	public static AppConfig instance;

	public Map<String,Object> params;
	public String tag;

	public static AppConfig getInstance(Context context) {
		if (instance == null) {
			synchronized (AppConfig.class) {
				if (instance == null) {
					instance = new AppConfig();
				}
			}
		}

		return instance;
	}
}
