/*
 * Copies the conversation entity from a response map into a bundle of fragment arguments under
 * fixed keys.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.os.Bundle

import com.google.gson.internal.LinkedTreeMap

import io.reactivex.functions.Consumer

class ConversationInfoConsumer(private val arguments: Bundle) : Consumer<Map<String, Any?>> {

    override fun accept(map: Map<String, Any?>) {
        @Suppress("UNCHECKED_CAST")
        val entity = (map.getValue("conversation") as LinkedTreeMap<String, Any?>)
        // Any value other than the exact string "false" marks the conversation expired, including
        // a missing key or a Boolean false.
        arguments.putBoolean("expired", entity["is_expired"] != "false")
        // The nickname fills both title and nickname; a non-string value in any of these fields
        // throws a ClassCastException.
        arguments.putString("title", entity["nickname"] as String?)
        arguments.putString("nickname", entity["nickname"] as String?)
        arguments.putString("userId", entity["user_id"] as String?)
        arguments.putString("userType", entity["user_type"] as String?)
        arguments.putString("userAvatar", entity["avatar"] as String?)
        arguments.putString("expire_info", entity["expire_info"] as String?)
    }
}
