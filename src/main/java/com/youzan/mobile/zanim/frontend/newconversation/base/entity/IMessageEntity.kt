/*
 * Exposes an Int used for reply labelling; NewMessageEntity returns a string resource id.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.entity

interface IMessageEntity {
    val autoReplyMessage: Int
}
