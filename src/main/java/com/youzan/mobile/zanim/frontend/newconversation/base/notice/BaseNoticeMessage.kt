package com.youzan.mobile.zanim.frontend.newconversation.base.notice

import com.youzan.mobile.zanim.frontend.newconversation.base.message.BaseMessage

/**
 * A notice line of the new message model (bound by BaseNoticeItemView).
 */
open class BaseNoticeMessage : BaseMessage()
