/*
 * Static helpers over one private SharedPreferences file: get reads a key of any stored type, and
 * put picks the typed setter from the runtime type of the value.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The hot-patch manager's small key-value store (SharedPreferences "lanvalio"): patch ids and versions, the debug
 * patch state.
 */
public class PatchPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("lanvalio", Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        // Goes through getAll so the caller need not know the stored type; the value comes back
        // boxed, e.g. an Integer for a key written with putInt, and a missing key yields
        // defaultValue.
        Object value = prefs(context).getAll().get(key);
        return value != null ? value : defaultValue;
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type, Float and null included, is stored as its String.valueOf text, so
            // put(key, 1.5f) later reads back as the String "1.5" and null as "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, while the in-memory prefs see the new value at
        // once.
        editor.apply();
    }
}
