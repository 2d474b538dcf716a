/*
 * Binds a chat message whose CONTENT_DATA meta entry is a MessageNews, showing its attachment
 * image, its title, the sender avatar and a send-state indicator. setup stores the message and
 * registers this holder on the item. It registers on the warning view only when the delivery state
 * is 2. onClick then either passes the stored message to the optional resend callback or opens the
 * news url through checkActivityAvailable.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.checkActivityAvailable
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageNews

class MessageNewsItemViewHolder(
    view: View,
    private val resend: ((message: MessageEntity) -> Unit)? = null
) : BaseViewHolder(view), View.OnClickListener {

    private val avatar = view.findViewById<ImageView>(R.id.avatar)
    private val picasso = Factory.get().picasso
    private val attachmentImageView = view.findViewById<ImageView>(R.id.iv_content)
    private val titleTextView = view.findViewById<TextView>(R.id.tv_title)
    private var message: MessageEntity? = null
    private val stateContainer = view.findViewById<View>(R.id.send_state)
    private val stateProgress = view.findViewById<View>(R.id.send_state_progress)
    private val stateError = view.findViewById<View>(R.id.send_warning)

    override fun onClick(view: View) {
        val message = this.message ?: return
        if (view == stateError) {
            resend?.invoke(message)
        } else if (view == itemView) {
            // The cast throws if CONTENT_DATA is missing or of another type.
            val messageNews = message.meta["CONTENT_DATA"] as MessageNews
            val weblink = messageNews.url
            val context = view.context
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(weblink))
            val newIntent = intent.checkActivityAvailable(context)
            if (newIntent != null) {
                context.startActivity(newIntent)
            }
        }
    }

    override fun setup(message: MessageEntity) {
        super.setup(message)
        this.message = message
        val messageNews = message.meta["CONTENT_DATA"] as MessageNews
        val title = messageNews.title
        val attachmentUrl = messageNews.attachmentUrl
        itemView.setOnClickListener(this)

        // The attachment URL is loaded on every bind with no empty-string branch, so each bind
        // starts a new load into the same ImageView.
        picasso.load(Uri.parse(attachmentUrl)).into(attachmentImageView, null)
        titleTextView.text = title
        val senderAvatar = message.message.senderAvatar
        val deliveryState = message.deliveryState

        // An empty avatar URL falls back to the bundled default drawable, so a recycled view never
        // keeps a previous sender's avatar.
        if (!TextUtils.isEmpty(senderAvatar)) {
            picasso.load(Uri.parse(senderAvatar)).resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size).into(avatar, null)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).into(avatar, null)
        }

        // Layouts without the send-state container end the bind here; the other state views are
        // then assumed present.
        if (stateContainer == null) return
        stateContainer.visibility = View.VISIBLE
        when (deliveryState) {
            // send failed: show the resend warning
            2 -> {
                stateError.visibility = View.VISIBLE
                // The resend listener is attached only on this branch, so the warning view becomes
                // clickable only after a failed-state bind.
                stateError.setOnClickListener(this)
                stateProgress.visibility = View.GONE
            }

            // delivered: hide the send state
            1 -> {
                stateContainer.visibility = View.INVISIBLE
                stateError.visibility = View.GONE
            }

            else -> {
                // Any state other than 1 or 2 shows the progress view and hides the warning.
                stateError.visibility = View.GONE
                stateProgress.visibility = View.VISIBLE
            }

        }
    }

}
