package com.youzan.mobile.zanim

import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType

/**
 * Callback that receives a message of type [T] or an error.
 */
abstract class MessageCallback<T> {
    abstract fun call(data: T)

    abstract fun error(error: Throwable)

    /**
     * Returns null when the superclass read here is not a ParameterizedType, so callers must
     * handle null.
     */
    internal fun parameterType(): TypeToken<T>? {
        val type = javaClass.genericSuperclass
        return if (type is ParameterizedType) {
            TypeToken.get(type.actualTypeArguments[0]) as TypeToken<T>
        } else {
            null
        }
    }
}
