/*
 * Supplies the logged-in API instance. PushRemoteService uses it as the lazy initializer, so it
 * runs once, on first use.
 */
package com.youzan.mobile.push.remote

import app.util.AppHelper

internal object PushApiFactory : () -> LorneTiaApi {

    override fun invoke(): LorneTiaApi {
        return AppHelper.createGatewayService(LorneTiaApi::class.java)
    }
}
