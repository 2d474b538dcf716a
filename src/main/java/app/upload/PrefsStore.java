package app.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.spiderman.utils.StringUtils;

import java.util.Date;
import java.util.Set;

import org.json.JSONObject;

/**
 * The store for common preferences.
 */
public class PrefsStore {
    
    /**
     * Both stores are built when the class loads, so YouZanKeAppLike.app() must already return a
     * context.
     */
    public static final PrefsStore defaultStore = new PrefsStore(
            PreferenceManager.getDefaultSharedPreferences(YouZanKeAppLike.app()));

    public static final PrefsStore userStore = new PrefsStore(
            YouZanKeAppLike.app().getSharedPreferences("user", Context.MODE_PRIVATE));

    public SharedPreferences prefs;
    
    public PrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Stores the value as the preference with the specific key.
     * 
     * @param key The key.
     * @param value Value to store.
     */
    public void put(String key, Object value) {
        
        // Keys that fail the StringUtils.noneEmpty check or contain a line break are dropped and nothing
        // is written.
        if (!StringUtils.noneEmpty(new CharSequence[]{key}) || key.contains("\n") || key.contains("\r")) {
            return;
        }
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Values of any other type, including null, still reach apply but change nothing.
        if (value instanceof Boolean) {
            prefsEditor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            prefsEditor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            prefsEditor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            prefsEditor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            prefsEditor.putString(key, (String) value);
        } else if (value instanceof JSONObject) {
            // This is org.json's JSONObject, stored as its string form.
            prefsEditor.putString(key, value.toString());
        } else if (value instanceof Date) {
            prefsEditor.putLong(key, ((Date) value).getTime());
        } else if (value instanceof Set) {
            prefsEditor.putStringSet(key, (Set<String>) value);
        }
        // apply updates memory at once and writes to disk in the background.
        prefsEditor.apply();
    }

}
