package app.cache;

import app.cache.core.CacheHeaders;
import app.log.DebugLog;

import com.google.gson.JsonObject;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeCallback {

    public Type type;

    public void onBefore() {
    }


    /**
     * Reads the first type argument of the direct superclass. For example, a superclass written as
     * Base<User> gives User.
     */
    public TypeCallback() {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof Class) {
            DebugLog.log("Missing type parameter.");
            // A non-generic superclass, Void or null falls back to JsonObject.
            type = JsonObject.class;
        } else {
            ParameterizedType parameterized = (ParameterizedType) superClass;

            type = $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
            if (type == Void.class || type == null) {
                type = JsonObject.class;
            }
        }
    }

    public void onCacheResponse(CacheHeaders headers) {
    }

    public abstract void onSuccess(Object t, int code);
}
