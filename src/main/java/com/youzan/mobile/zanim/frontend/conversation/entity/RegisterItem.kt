/*
 * Holds one message type's parse mode, together with its class, Type or custom block.
 */
package com.youzan.mobile.zanim.frontend.conversation.entity

import java.lang.reflect.Type

data class RegisterItem(val parseType: Int, val clazz: Class<*>? = null, val type: Type? = null, val block: ((MessageEntity) -> Unit)? = null)
