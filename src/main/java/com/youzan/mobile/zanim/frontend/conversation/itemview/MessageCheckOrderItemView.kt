/*
 * Binder for check-order message rows: it inflates the check-order layout without attaching it to
 * the parent and wraps it in its holder, while binding and timestamp logic come from BaseItemView.
 */
package com.youzan.mobile.zanim.frontend.conversation.itemview

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MessageCheckOrderViewHolder

class MessageCheckOrderItemView : BaseItemView<MessageCheckOrderViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
            inflater.inflate(R.layout.zanim_message_item_check_order, parent, false).let {
                MessageCheckOrderViewHolder(it)
            }
}
