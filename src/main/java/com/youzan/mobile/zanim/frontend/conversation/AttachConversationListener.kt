/*
 * Copies a conversation's fields into a Bundle of arguments when an RxJava stream emits a map. The
 * map must hold a "conversation" entry that is a Gson LinkedTreeMap, or the lookup or the cast
 * throws.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.os.Bundle
import com.google.gson.internal.LinkedTreeMap
import io.reactivex.functions.Consumer

/**
 * attach conversation info to arguments
 */

internal class AttachConversationListener(private val arguments: Bundle) : Consumer<Map<String, Any?>> {
    override fun accept(t: Map<String, Any?>) {
        val conversation: LinkedTreeMap<String, Any?> = t.getValue("conversation") as LinkedTreeMap<String, Any?>
        // Only the exact string "false" clears the flag; a missing key or a Boolean false marks
        // the conversation expired.
        arguments.putBoolean("expired", conversation["is_expired"] != "false")
        arguments.putString("title", conversation["nickname"] as String?)
        arguments.putString("nickname", conversation["nickname"] as String?)
        arguments.putString("userId", conversation["user_id"] as String?)
        arguments.putString("userType", conversation["user_type"] as String?)
        arguments.putString("userAvatar", conversation["avatar"] as String?)
        arguments.putString("expire_info", conversation["expire_info"] as String?)
    }
}
