/*
 * Base for typed result callbacks: the constructor stores the subclass's type argument as a
 * Gson-canonical Type in type, falling back to JsonObject. onBefore and onCacheResponse are no-op
 * hooks.
 */
package app.cache;

import okhttp3.Headers;
import app.common.util.Logger2;

import com.google.gson.JsonObject;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeCallback<T> {

    public Type type;

    public void onBefore() {
    }


    public TypeCallback() {
        Type superClass = getClass().getGenericSuperclass();
        // Only a direct parameterized subclass works: for class A extends TypeCallback<Foo> and
        // class B extends A, B's superclass is the plain class A, so B gets JsonObject.
        if (superClass instanceof Class) {
            Logger2.logDebug("TypeCallback", "Missing type parameter.");
            type = JsonObject.class;
        } else {
            ParameterizedType parameterized = (ParameterizedType) superClass;

            type = $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
            if (type == Void.class || type == null) {
                type = JsonObject.class;
            }
        }
    }

    public void onCacheResponse(Headers headers) {
    }

    public abstract void onSuccess(T t, int code);
}
