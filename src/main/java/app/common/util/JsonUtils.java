/*
 * Thin wrappers over one static Gson. parseJson and parseObject delegate to fromJson, and
 * parseList to fromJsonList, so each pair behaves the same.
 */
package app.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * JSON helpers on one shared Gson instance.
 */
public class JsonUtils {

    /**
     * Gson instances are thread-safe, so one serves all callers.
     */
    public static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        // The List type is built at runtime, so elements become clazz instances instead of the
        // maps Gson makes for a raw List.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }

    public static HashMap<String, String> parseMap(String json) {
        return gson.fromJson(json, new TypeToken<HashMap<String, String>>() {}.getType());
    }

    /**
     * With Object values Gson reads JSON numbers as Double: {"n":1} gives 1.0.
     */
    public static HashMap<String, Object> parseToMap(String json) {
        return gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
    }
}
