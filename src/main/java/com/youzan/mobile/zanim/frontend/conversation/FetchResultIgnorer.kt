/*
 * Success consumer for map-shaped fetch results that does nothing with the value.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal object FetchResultIgnorer : Consumer<Map<String, *>> {
    override fun accept(t: Map<String, *>?) {
        /**
         * ignored
         */
    }
}
