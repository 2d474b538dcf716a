/*
 * A placeholder row that binds nothing. Both overrides are no-ops, so even the base time handling
 * never runs.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.view.View

import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageEmptyViewHolder(view: View) : BaseViewHolder(view) {

    override fun setup(entity: MessageEntity) {

    }

    override fun showTime(visibility: Boolean) {

    }
}
