/*
 * Subclassing TypeToken keeps Map<String, *> visible to Gson at runtime despite erasure.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.google.gson.reflect.TypeToken

internal class JsonMapTypeToken : TypeToken<Map<String, *>>()
