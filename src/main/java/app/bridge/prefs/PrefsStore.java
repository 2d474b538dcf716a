/*
 * Wraps a SharedPreferences instance: md5 turns a string into a lowercase hex digest, getJson
 * parses a stored string with fastjson, and putValue picks the editor call that matches the
 * value's runtime type. JSONObject values are stored as their string form, which getJson parses
 * back.
 */
package app.bridge.prefs;

import app.util.AppHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.util.Set;

/**
 * Preferences操作工具类
 */
public class PrefsStore {
    public static PrefsStore instance;
    public SharedPreferences preferences;

    public PrefsStore(Context mContext, SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Hashes the UTF-8 bytes of str into 32 lowercase hex characters. If the algorithm or encoding
     * is missing, the exception is swallowed and the initial empty value is returned. A null str
     * throws, because that exception is not caught.
     */
    public static String md5(String str) {
        String string = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes("UTF-8"));
            byte[] messageDigest = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Adding 0x100 keeps the leading zero. For example, byte 0x0a gives 10 + 256 =
                // 266, which is "10a", and substring(1) leaves "0a". Byte -1 gives 255 + 256 =
                // 511, which is "1ff", and this leaves "ff".
                sb.append(Integer.toString((messageDigest[i] & 0xff) + 0x100, 16).substring(1));
            }
            string = sb.toString().toLowerCase();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ignored) {
        }
        return string;
    }

    /**
     * 读取key对应的JSON对象
     */
    public JSONObject getJson(String key){
        return JSON.parseObject(preferences.getString(key,""));
    }

    /**
     * 保存preferences值，key为空或含换行符时不保存
     */
    public void putValue(String key, Object value) {
        // An empty key, or one with a line break, is dropped without any write.
        if (TextUtils.isEmpty(key) || key.contains("\n") || key.contains("\r")) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();

        // The checks run in order and the first match wins. Types not listed fall through to the
        // JSON string at the end.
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
        }else if (value instanceof Date){
            // Date here is java.sql.Date, from the import, and is stored as epoch milliseconds.
            // Other Date instances are written by the generic JSON branch.
            editor.putLong(key, ((Date)value).getTime());
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else if (value != null) {
            // A null value matches no branch, so the apply below commits an empty edit.
            editor.putString(key, AppHelper.toJson(value));
        }
        // apply writes to disk in the background, but later reads through preferences already see
        // the new value.
        editor.apply();
    }

}
