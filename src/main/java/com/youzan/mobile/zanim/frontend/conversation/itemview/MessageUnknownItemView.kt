/*
 * Row that inflates one fixed layout, the unknown-message one, into its holder, with no callbacks
 * and no sender side.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageUnknownItemViewHolder

class MessageUnknownItemView : BaseItemView<MessageUnknownItemViewHolder>() {

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageUnknownItemViewHolder {
        return MessageUnknownItemViewHolder(layoutInflater.inflate(R.layout.zanim_message_item_unknown, viewGroup, false))
    }

}
