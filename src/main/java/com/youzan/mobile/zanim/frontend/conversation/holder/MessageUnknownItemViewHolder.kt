/*
 * Binds a message with no specific renderer, showing only the sender avatar and the delivery
 * state. It has no click or menu handling, and it keeps the bound message without reading it
 * again.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageUnknownItemViewHolder(
        itemView: View
) : BaseViewHolder(itemView) {

    private val avatar = itemView.findViewById<ImageView>(R.id.avatar)
    private val picasso = Factory.get().picasso
    private val stateContainer = itemView.findViewById<View>(R.id.send_state)
    private val stateProgress = itemView.findViewById<View>(R.id.send_state_progress)
    private val stateError = itemView.findViewById<View>(R.id.send_warning)
    private lateinit var message: MessageEntity

    @SuppressLint("CheckResult")
    override fun setup(message: MessageEntity) {
        super.setup(message)
        this.message = message
        val avatarUrl = message.message.senderAvatar
        val deliveryState = message.deliveryState
        // Remote avatars are scaled to the avatar dimension resource; an empty URL falls back to
        // the bundled default image.
        if (!TextUtils.isEmpty(avatarUrl)) {
            picasso.load(Uri.parse(avatarUrl))
                    .resize(itemView.resources.getDimensionPixelSize(R.dimen.zanim_message_avatar_size),
                            itemView.resources.getDimensionPixelSize(R.dimen.zanim_message_avatar_size))
                    .into(avatar)
        } else {
            picasso.load(R.drawable.zanim_avatar_default)
                    .into(avatar)
        }
        // Layouts without a delivery indicator stop here, so only the avatar is bound.
        stateContainer ?: return
        stateContainer.visibility = View.VISIBLE
        // 2 shows the error icon, 1 hides the whole indicator, any other state shows progress
        when (deliveryState) {
            2 -> {
                stateError.visibility = View.VISIBLE
                stateProgress.visibility = View.GONE
            }
            1 -> {
                stateContainer.visibility = View.INVISIBLE
                stateError.visibility = View.GONE
            }
            else -> {
                stateError.visibility = View.GONE
                stateProgress.visibility = View.VISIBLE
            }
        }
    }
}
