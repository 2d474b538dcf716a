/*
 * Notice-row holder base; setup runs only the parent's timestamp binding.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base.notice

import android.view.View

import com.youzan.mobile.zanim.frontend.newconversation.base.BaseNewViewHolder
import com.youzan.mobile.zanim.frontend.newconversation.base.message.BaseMessage

abstract class BaseNoticeViewHolder(itemView: View) : BaseNewViewHolder(itemView) {
    /**
     * Overrides should call super so the time label stays filled.
     */
    override fun setup(message: BaseMessage) {
        super.setup(message)
    }
}
