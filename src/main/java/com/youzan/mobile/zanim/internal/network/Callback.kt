/*
 * Callback whose call receives data, with a Gson TypeToken held in type.
 */
package com.youzan.mobile.zanim.internal.network

import com.google.gson.reflect.TypeToken

abstract class Callback(val type: TypeToken<*>) {

    abstract fun call(data: Any?)

    abstract fun onError(throwable: Throwable?)
}
