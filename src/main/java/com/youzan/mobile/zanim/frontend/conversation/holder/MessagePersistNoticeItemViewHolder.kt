/*
 * Binds a persistent notice message as one line of text. The line is the conversation time from
 * DateUtil.getConversationTime for the message timestamp, then a space. It ends with either a
 * fixed evaluation-sent string, when messageType is "evaluation", or the message content itself.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.view.View
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.util.DateUtil
import java.text.SimpleDateFormat
import java.util.Locale

class MessagePersistNoticeItemViewHolder(view: View) : BaseViewHolder(view) {
    private val textView: TextView = view.findViewById(R.id.view_message_content)
    private var message: MessageEntity? = null

    companion object {
        val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA)
    }

    override fun setup(message: MessageEntity) {
        this.message = message
        val initialText = message.message.content
        val timestamp = message.message.timestamp
        // Only the exact type "evaluation" replaces the content; every other type shows the
        // content as sent.
        if(message.message.messageType == "evaluation") {
            textView.text =
                String.format(
                    "%s %s",
                    DateUtil.getConversationTime(timestamp),
                    itemView.context.getString(R.string.zanim_evaluation_has_sent)
                )
        } else {
            textView.text =
                String.format("%s %s", DateUtil.getConversationTime(timestamp), initialText)
        }
    }

    /**
     * Overridden with an empty body, so showTime calls do nothing here; the time is already inside
     * the text.
     */
    override fun showTime(show: Boolean) {
    }
}
