/*
 * Binder for rows using the zanim_message_empty layout, inflated unattached and wrapped in
 * MessageEmptyViewHolder; binding and time display come from BaseItemView.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageEmptyViewHolder

class MessageEmptyItemView : BaseItemView<MessageEmptyViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
            inflater.inflate(R.layout.zanim_message_empty, parent, false).let {
                MessageEmptyViewHolder(it)
            }
}
