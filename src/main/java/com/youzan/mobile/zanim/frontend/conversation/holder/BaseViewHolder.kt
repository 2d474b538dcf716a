/*
 * Binds the conversation-time header shared by message rows. The constructor looks up the time
 * views once, and setup, which subclasses reach through super, either formats the message
 * timestamp into the header or asks showTime to hide it.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.util.DateUtil

/**
 * 基本的ViewHolder
 */
abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * 会话时间
     */
    val timeLayout: View?

    var textTime: TextView?

    init {
        textTime = view.findViewById(R.id.time)
        timeLayout = view.findViewById(R.id.layout_time)
    }

    /**
     * 视图初始化
     */
    open fun setup(entity: MessageEntity) {
        val message = entity.message
        // A zero timestamp hides the header instead of being formatted.
        if (message.timestamp == 0L) {
            showTime(false)
        } else {
            textTime!!.text = DateUtil.getConversationTime(message.timestamp)
        }
    }

    /**
     * 控制显示会话时间
     */
    open fun showTime(visibility: Boolean) {
        timeLayout!!.visibility = if (visibility) View.VISIBLE else View.GONE
    }

}
