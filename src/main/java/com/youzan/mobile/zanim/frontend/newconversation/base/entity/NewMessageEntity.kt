/*
 * Entity that turns the wrapped message's source tag into a string resource id for its reply
 * label, computed fresh on each read.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.entity

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.newconversation.base.message.BaseMessage

class NewMessageEntity<T : BaseMessage>(message: T) : BaseMessageEntity<T>(message) {

    override val autoReplyMessage: Int
        get() {
            // A null or unrecognised source falls to else, giving zanim_source_other. For example,
            // source "hosting" yields zanim_hosting_reply, but "Hosting" does not match because
            // the comparison is case-sensitive.
            return when (message.source) {
                "auto_reply" -> R.string.zanim_auto_reply

                "off_work_reply" -> R.string.zanim_off_work_reply

                "wechat_push" -> R.string.zanim_wechat_push

                "waiting_reply" -> R.string.zanim_waiting_reply

                "realtime_reply" -> R.string.zanim_realtime_reply

                "consultation_timeout" -> R.string.zanim_consultation_timeout

                "wechat_template_push" -> R.string.zanim_wechat_template_push

                "hosting" -> R.string.zanim_hosting_reply

                "welcome_reply" -> R.string.zanim_welcome_reply

                "faq_reply" -> R.string.zanim_faq_reply

                else -> R.string.zanim_source_other
            }
        }
}
