/*
 * Holds string constants shared across the frontend, namely keys and broadcast action names. A
 * sender and a receiver match only when both use the same constant. Changing a value therefore
 * breaks any pairing that still uses the old string.
 */
package com.youzan.mobile.zanim.frontend.constant

/**
 * 一些常量
 */
object IMConstants {
    const val CUSTOMER_TYPE = "customer_type"
    const val CONVERSATION_ENTITY = "conversation_entity"
    const val UNREAD = "unread"

    const val MESSAGE_ENTITY = "message_entity"
    const val DELIVERY_STATE = "delivery_state"
    const val NOTICE_TYPE = "notice_type"
    /**
     * Its value is camelCase, unlike the snake_case keys around it; matching is on the exact
     * string, so it must not be normalized.
     */
    const val CONVERSATION_ID = "conversationId"
    const val REFRESH_MSG_LIST = "refresh_msg_list"
    const val CHANNEL = "channel"

    //刷新消息列表广播行为
    const val ACTION_REFRESH_MSG_LIST = "com.youzan.mobile.zanim.refreshMessageList"

    const val FRAGMENT_TITLE = "fragment_title"

    const val ACTION_MARK_READ = "com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.MarkRead"

    const val ACTION_EXIT_RECEPTION = "exit_reception"

    const val ACTION_SEND_MSG = "com.youzan.mobile.zanim.frontend.msglist.list.MessageListFragment.SendMessage"
}
