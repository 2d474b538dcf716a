package com.youzan.mobile.zanim.frontend.quickreply

import com.youzan.mobile.zanim.model.QuickReply

/**
 * A quick reply picked from a list: put into the input box, or sent at once.
 */
interface QuickReplySelectListener {

    fun onSelect(quickReply: QuickReply)

    fun onSend(quickReply: QuickReply)
}
