/*
 * Reduces a reflected Type to its raw class via Gson.
 */
package com.youzan.mobile.zanim.internal.network

import com.google.gson.internal.`$Gson$Types`
import java.lang.reflect.Type

internal object TypeUtils {
    fun getRawType(type: Type): Class<*> = `$Gson$Types`.getRawType(type)
}
