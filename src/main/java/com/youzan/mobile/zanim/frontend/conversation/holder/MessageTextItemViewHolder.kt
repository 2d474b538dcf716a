/*
 * Binds one text chat message into a row view and handles taps and long-presses on it. Views are
 * looked up once at construction. Some may be missing from a given layout: setup checks the
 * divider, avatar and state container for null and skips their steps. setup renders the content as
 * HTML, makes URLs open in an external viewer, shows an optional tips line, loads the avatar and
 * shows delivery state. The bound message is kept so a tap on the warning icon can resend it and a
 * tap on the avatar can select its sender.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.text.util.Linkify
import android.view.ContextMenu
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.checkActivityAvailable
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import com.youzan.mobile.zanim.ext.dip2Px

/**
 * Both callbacks are optional; when one is null the matching tap does nothing.
 */
class MessageTextItemViewHolder(
        itemView: View,
        private val userSelect: ((message: MessageEntity) -> Unit)? = null,
        private val resend: ((message: MessageEntity) -> Unit)? = null
) : BaseViewHolder(itemView), View.OnClickListener, View.OnCreateContextMenuListener {


    private val text = itemView.findViewById<TextView>(R.id.message_text)
    private val avatar = itemView.findViewById<ImageView>(R.id.avatar)
    private val tipsText = itemView.findViewById<TextView>(R.id.tv_tips)
    private val tipsContainer = itemView.findViewById<View>(R.id.view_tips_container)
    private val line = itemView.findViewById<View>(R.id.line)
    private val stateContainer = itemView.findViewById<View>(R.id.send_state)
    private val stateProgress = itemView.findViewById<View>(R.id.send_state_progress)
    private val stateError = itemView.findViewById<View>(R.id.send_warning)
    private var avatarHeight = Factory.get().applicationContext.dip2Px(44f)
    private var avatarWidth = Factory.get().applicationContext.dip2Px(44f)
    private val picasso = Factory.get().picasso
    /**
     * Set by setup and read by onClick and onCreateContextMenu, so those handlers act on whichever
     * message was bound last.
     */
    private lateinit var message: MessageEntity

    init {
        // Only the warning icon is wired here; the avatar gets this listener in each setup call.
        stateError?.setOnClickListener(this)
    }

    @SuppressLint("CheckResult")
    override fun setup(message: MessageEntity) {
        super.setup(message)
        this.message = message
        val messageType = message.message.messageType
        val oriText = message.message.content
        val spannedText = when (messageType) {
            "link" -> {
                // The flags overload only exists from API 24, so older devices use the deprecated
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml("<a href=\"$oriText\">$oriText</a>", Html.FROM_HTML_MODE_LEGACY)
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml("<a href=\"$oriText\">$oriText</a>")
                }
            }
            else -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(oriText, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(oriText)
                }
            }
        }
        val avatarUrl = message.message.senderAvatar
        val tips = message.message.source
        val deliveryState = message.deliveryState
        text.setLinkTextColor(Color.BLUE)
        text.text = spannedText
        text.setOnCreateContextMenuListener(this)
        avatar.setOnClickListener(this)
        (when (messageType) {
            "link" -> {
                BetterLinkMovementMethod.linkifyHtml(text)
            }
            else -> {
                BetterLinkMovementMethod.linkify(Linkify.WEB_URLS, text)
            }
        })
                .setOnLinkClickListener { _, url ->
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).checkActivityAvailable(itemView.context)
                    if (intent != null) {
                        itemView.context.startActivity(intent)
                    }
                    true
                }
        // Tips are only handled in layouts that include the divider.
        if (line != null) {
            if (TextUtils.isEmpty(tips)) {
                line.visibility = View.GONE
                tipsText.visibility = View.GONE
            } else {
                // The visibility test uses the source, but the text shown is the reply text built
                // from the whole entity.
                val tipsTextContent = message.getReplyText()
                line.visibility = View.VISIBLE
                tipsText.visibility = View.VISIBLE
                tipsText.setText(tipsTextContent)
            }
        }
        // Without an avatar view, the avatar and delivery-state steps are both skipped.
        avatar ?: return
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Remote avatars are scaled to the avatar dimension resource; an empty URL falls back
            // to the bundled default image.
            picasso.load(Uri.parse(avatarUrl))
                    .resize(itemView.resources.getDimensionPixelSize(R.dimen.zanim_message_avatar_size),
                            itemView.resources.getDimensionPixelSize(R.dimen.zanim_message_avatar_size))
                    .into(avatar)
        } else {
            picasso.load(R.drawable.zanim_avatar_default)
                    .into(avatar)
        }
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

    override fun onClick(v: View) {
        // Views are compared by identity, so only these two views trigger callbacks and any other
        // sender is ignored.
        if (v == stateError) {
            resend?.invoke(message)
        } else if (v == avatar) {
            userSelect?.invoke(message)
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        // The copy item carries the raw content, not the rendered spans, in its intent under the
        // "content" extra, for whatever handles zanim_action_copy to read.
        val menuItem = menu.add(Menu.NONE, R.id.zanim_action_copy, Menu.NONE, R.string.zanim_copy)
        val message = message.message
        val content = message.content
        val intent = Intent()
        intent.putExtra("content", content)
        menuItem.intent = intent
    }

}
