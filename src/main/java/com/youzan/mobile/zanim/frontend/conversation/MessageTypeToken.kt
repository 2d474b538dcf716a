/*
 * Gson type token capturing Message as a reflectable Type for deserialization.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.model.Message

internal class MessageTypeToken : TypeToken<Message>()
