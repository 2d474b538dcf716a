/*
 * Constants that pick how the register parses message content.
 */
package com.youzan.mobile.zanim.frontend.conversation.entity

object MessageParseType {
    const val ParseType_Json = 1
    const val ParseType_Customer = 3
}
