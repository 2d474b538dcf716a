/*
 * Supplies the row for a page-source message by inflating one fixed layout into its holder, with
 * no callbacks and no sender side.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageSourcePageItemViewHolder

class MessageSourcePageItemView :
        BaseItemView<MessageSourcePageItemViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageSourcePageItemViewHolder {
        // Passing parent with attachToRoot false gives the layout params from the parent but
        // leaves attaching the view to the caller.
        return MessageSourcePageItemViewHolder(
                inflater.inflate(R.layout.zanim_message_item_page_source, parent, false))
    }

}
