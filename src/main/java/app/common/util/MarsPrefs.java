/*
 * Wraps a SharedPreferences file and writes single typed values into it. The shared instance is
 * built once in the static initializer from the application that YouZanKeAppLike.app() returns, so
 * that must be available when the class is first used.
 */
package app.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.youzan.mobile.youzanke.YouZanKeAppLike;

import java.sql.Date;
import java.util.Set;

import org.json.JSONObject;

/**
 * MARS Store
 *
 */
public class MarsPrefs {

    public static final MarsPrefs instance;

    /**
     * Public and reassignable; setValue writes through whatever this field holds at call time.
     */
    public SharedPreferences prefs;

    static {
        new MarsPrefs(PreferenceManager.getDefaultSharedPreferences(YouZanKeAppLike.app()));
        // The shared instance uses its own "com.dornevik.kdt.mars.PREFS" file, not the default
        // preferences.
        instance = new MarsPrefs(YouZanKeAppLike.app().getSharedPreferences("com.dornevik.kdt.mars.PREFS", Context.MODE_PRIVATE));
    }

    public MarsPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void setValue(String key, Object value) {
        // A null or empty key is ignored without opening an editor.
        if(TextUtils.isEmpty(key))
            return ;

        SharedPreferences.Editor editor = prefs.edit();
        // The value's runtime type picks the editor method. A null or unsupported value matches no
        // branch, so apply commits an empty edit and the key keeps its old value.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof JSONObject) {
            editor.putString(key, value.toString());
        } else if (value instanceof Date) {
            // A java.sql.Date is stored as epoch milliseconds, so it must be read back as a long.
            editor.putLong(key, ((Date) value).getTime());
        } else if (value instanceof Set) {
            // This is an unchecked cast: the set's elements are expected to be Strings.
            editor.putStringSet(key, (Set<String>) value);
        }
        // apply writes to disk asynchronously, while the in-memory preferences see the change at
        // once.
        editor.apply();
    }
}
