/*
 * Common message fields; only timeStamp and source are mutable.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.message

open class BaseMessage {
    val msgId = -1
    var timeStamp: Long = 0
    val messageType: String = ""
    var source: String? = null
    val content = ""
}
