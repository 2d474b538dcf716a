/*
 * Creates request ids from random UUIDs, so each call returns a new string.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import java.util.UUID

object UniqueIdProvider {

    fun createUniqueRequestId(): String = UUID.randomUUID().toString()
}
