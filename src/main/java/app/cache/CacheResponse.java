/*
 * Response payload whose parseJsonObject reads the inherited key string leniently as a Gson
 * JsonObject.
 */
package app.cache;

import android.text.TextUtils;

import app.cache.core.ApiPayload;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

public class CacheResponse extends ApiPayload<String, JsonObject> {

    public JsonObject json;


    /**
     * Returns null for a null or empty key, and whenever parsing or the object check throws,
     * because every exception is caught; lenient mode also accepts relaxed syntax such as unquoted
     * names.
     */
    public JsonObject parseJsonObject() {
        String resultStr = this.key;
        JsonObject jObj = null;
        try {
            if (!TextUtils.isEmpty(resultStr)) {
                JsonReader reader = new JsonReader(new java.io.StringReader(resultStr));
                reader.setLenient(true);
                jObj =
                        new Gson().fromJson(reader, JsonObject.class);
                if (!(jObj.isJsonObject()) || jObj.isJsonNull())
                    return null;
            }
        } catch (Exception e) {
            jObj = null;
        }
        return jObj;
    }
}
