package com.youzan.mobile.zanim.frontend.msglist.tab

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Parses json into T, keeping T's generic arguments.
 */
internal inline fun <reified T> Gson.fromJsonKT(json: String): T = fromJson(json, object : TypeToken<T>() {}.type)
