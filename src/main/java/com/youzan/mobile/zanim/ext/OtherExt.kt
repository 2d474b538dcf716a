/*
 * Opens an order detail page through an in-app activity, and runs a block while logging and
 * swallowing any throwable.
 */
package com.youzan.mobile.zanim.ext

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.youzan.mobile.account.ZanAccount

fun Context.goOrderDetail(orderNo: String) {
    val uri = "https://wap.shop.example/v2/app/order/detail?" +
            "order_number=" + orderNo + "&access_token=" +
            ZanAccount.services()
                .accountStore()
                .token() + "&access_token_type=oauth"

    // Launches only if an activity in this app handles the view intent; otherwise nothing happens.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).checkActivityAvailable(this)
    if (intent != null) {
        startActivity(intent)
    }
}

/**
 * Returns null both when func throws and when it returns null, so callers cannot tell these apart.
 */
inline fun <T> tryVerbosely(func: () -> T): T? {
    var result: T? = null
    try {
        result = func()
    } catch (t: Throwable) {
        Log.d("ZanIM", t.message ?: t.toString())
    }
    return result
}
