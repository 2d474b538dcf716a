/*
 * Binds a link card message. The title, description and cover image come from the CONTENT_DATA
 * meta, which must be a string map keyed by the companion's keys. The sender avatar and an
 * optional reply tip come from the message itself. Each setup sets the card to 68% of the display
 * width. Tapping the card opens the stored link with an ACTION_VIEW intent, and tapping the avatar
 * calls userSelect. Both listeners are attached in setup, which also stores the entity they read.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import com.squareup.picasso.Picasso
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.checkActivityAvailable
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageLinkCardViewHolder(
    view: View,
    private val resend: ((entity: MessageEntity) -> Unit)? = null,
    private val userSelect: ((entity: MessageEntity) -> Unit)? = null
) : BaseViewHolder(view),
    View.OnClickListener {

    private val title = view.findViewById<TextView>(R.id.tv_title)
    private val avatar = view.findViewById<ImageView>(R.id.avatar)
    private val desc = view.findViewById<TextView>(R.id.tv_content)
    private val qrCode = view.findViewById<ImageView>(R.id.qr_code)
    private val contentLayout = view.findViewById<ConstraintLayout>(R.id.layout_content)
    private val tipsContainer = view.findViewById<View>(R.id.view_tips_container)
    private val tipsText = view.findViewById<TextView>(R.id.tv_tips)


    private val picasso: Picasso = Factory.get().picasso
    /**
     * The width is read again from the default display on every access, in pixels, so each bind
     * uses the current screen width.
     */
    private val width: Int
        get() {
            val wm = itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            return display.width
        }

    private lateinit var message: MessageEntity

    @Instrumented
    override fun onClick(v: View) {
        VdsAgent.onClick(this, v)
        when {
            v == avatar -> userSelect?.invoke(message)
            v == contentLayout -> {
                val meta = message.meta["CONTENT_DATA"]
                // The cast relies on the meta being the same string map that setup read. A missing
                // link becomes an empty string and gives an empty Uri.
                val data: Map<String, String> = meta as Map<String, String>
                val link = data[KEY_LINK] ?: ""
                val context = v.context
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                // The activity starts only when checkActivityAvailable returns an intent;
                // otherwise the tap does nothing.
                intent.checkActivityAvailable(context)?.let { context.startActivity(it) }
            }
            v == avatar -> resend?.invoke(message)
        }
    }

    override fun setup(message: MessageEntity) {
        super.setup(message)

        val params = contentLayout.layoutParams
        // For example, a display 1080 pixels wide gives 734.4, which truncates to a card width of
        // 734.
        params.width = (width * 0.68).toInt()
        contentLayout.layoutParams = params

        this.message = message
        val avatarImage = message.message.senderAvatar
        val source = message.message.source
        val meta = message.meta["CONTENT_DATA"]
        val data: Map<String, String> = meta as Map<String, String>
        val cardTitle = data[KEY_TITLE]
        val image = data[KEY_IMAGE]
        val cardDesc = data[KEY_DESC]
        if (!TextUtils.isEmpty(avatarImage)) {
            picasso.load(Uri.parse(avatarImage)).apply { resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size) }
                .into(this.avatar, null)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).into(this.avatar, null)
        }
        tipsContainer?.also {
            // The tip appears only for messages with a non-empty source and shows the reply text.
            // A layout without the tip container skips this step.
            if (TextUtils.isEmpty(source)) {
                it.visibility = View.GONE
            } else {
                val replyText = message.getReplyText()
                it.visibility = View.VISIBLE
                tipsText.setText(replyText)
            }
        }
        // When the card has no cover entry, a null Uri is passed to Picasso.
        picasso.load(image?.let { Uri.parse(it) }).into(qrCode, null)
        title.text = cardTitle
        desc.text = cardDesc
        contentLayout.setOnClickListener(this)
        avatar.setOnClickListener(this)
        if (!TextUtils.isEmpty(avatarImage)) {
            picasso.load(Uri.parse(avatarImage)).apply { resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size) }
                .into(this.avatar, null)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).into(this.avatar, null)
        }
    }

    companion object {
        /**
         * These are the keys read from the CONTENT_DATA map; the image is stored under "cover".
         */
        val KEY_TITLE = "title"
        val KEY_LINK = "link"
        val KEY_IMAGE = "cover"
        val KEY_DESC = "desc"
    }
}
