/*
 * Base RecyclerView holder for message rows: setup writes the message's timestamp, formatted by
 * DateUtil, into the time label, and showTime separately hides or shows the whole time row.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.newconversation.base.message.BaseMessage
import com.youzan.mobile.zanim.util.DateUtil

/**
 * used for new message model
 */
abstract class BaseNewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val timeLayout: View = itemView.findViewById(R.id.layout_time)
    var textTime: TextView = itemView.findViewById(R.id.time)

    open fun setup(message: BaseMessage) {
        val messageTime = DateUtil.getConversationTime(message.timeStamp)
        textTime.text = messageTime
    }

    /**
     * GONE rather than INVISIBLE, so a hidden time row takes no space.
     */
    fun showTime(show: Boolean) {
        timeLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

}
