/*
 * Shows a robot FAQ reply: a message text, a list of tappable questions, the sender avatar and an
 * optional source tip. setup runs the base time binding, reads the MessageFAQ from CONTENT_DATA
 * and rebuilds the question list with initFAQList. The TextViews that initFAQList creates forward
 * taps to onFAQClick. The constructor flags isCustomer and isKeywordNeed decide each question's
 * colour and whether a keyword prefix is shown.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import com.youzan.mobile.zanim.Factory
import android.graphics.Color
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageFAQ

/**
 * 机器人常见问题
 */
class MessageFAQItemViewHolder(
        view: View,
        private val isCustomer: Boolean,
        private val isKeywordNeed: Boolean,
        val onFAQClick: ((MessageFAQ.FAQEntity) -> Unit)? = null) : BaseViewHolder(view) {

    private val context: Context = view.context

    private lateinit var message: MessageEntity

    private val avatar: ImageView

    private val faqContainer: LinearLayout

    private val messageText: TextView

    private val picasso = Factory.get().picasso

    /**
     * Nullable: setup skips the tip entirely when the layout has no R.id.view_tips_container.
     */
    private val tipsContainer: View?

    private val tipsText: TextView?

    private val TEXT_MARGIN = 5

    /**
     * Row height in dp. Like TEXT_MARGIN, it is multiplied by the screen density before use.
     */
    private val TEXT_HEIGHT = 36

    init {
        avatar = view.findViewById(R.id.avatar)
        faqContainer = view.findViewById(R.id.faq_container)
        messageText = view.findViewById(R.id.message)
        tipsContainer = view.findViewById(R.id.view_tips_container)
        tipsText = view.findViewById(R.id.tv_tips)
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 240 dp at
     * density 1.3333 is 319.99, which gives 320 instead of 319.
     */
    private fun Context.dip2Px(dpValue: Float): Int {
        return (dpValue * resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun initFAQList(faqList: List<MessageFAQ.FAQEntity>) {
        // The list is cleared first because the holder is reused; otherwise old questions would
        // pile up under the new ones.
        faqContainer.removeAllViews()

        faqList.forEach { faqEntity ->
            val faqTextView = TextView(context)
            faqTextView.maxWidth = faqContainer.context.dip2Px(240f)
            faqTextView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Only a customer view without keywords gets the #3388FF colour; every other
            // combination of flags is black.
            if (isCustomer && !isKeywordNeed) {
                faqTextView.setTextColor(Color.parseColor("#3388FF"))
            } else {
                faqTextView.setTextColor(Color.BLACK)
            }
            faqTextView.textSize = 14f
            faqTextView.gravity = Gravity.CENTER_VERTICAL

            // With keywords, the prefix shows the keyword to reply with. For example, keyword "1"
            // and title "Refund" give "· [回复1]Refund".
            faqTextView.text = if (!isKeywordNeed) {
                "· " + faqEntity.title
            } else {
                "· " + "[回复" +
                        faqEntity.keyword +
                        "]" + faqEntity.title
            }

            // Unlike dip2Px, these values are truncated: 36 dp at density 2.625 is 94.5, which
            // becomes 94 pixels.
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    (TEXT_HEIGHT * context.resources.displayMetrics.density).toInt())
            layoutParams.topMargin = (TEXT_MARGIN * context.resources.displayMetrics.density).toInt()
            faqTextView.layoutParams = layoutParams
            faqTextView.maxLines = 2
            faqTextView.ellipsize = TextUtils.TruncateAt.END
            faqTextView.setOnClickListener {
                // A null onFAQClick leaves the rows inert.
                onFAQClick?.invoke(faqEntity)
            }

            faqContainer.addView(faqTextView)
        }
    }

    override fun setup(entity: MessageEntity) {
        super.setup(entity)

        this.message = entity

        val messageFAQ = entity.meta["CONTENT_DATA"] as MessageFAQ
        val faqList = messageFAQ.faqList

        messageText.text = messageFAQ.message
        initFAQList(faqList)

        if (!TextUtils.isEmpty(entity.message.senderAvatar)) {
            picasso.load(Uri.parse(entity.message.senderAvatar))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(avatar, null)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).into(avatar, null)
        }

        if (tipsContainer != null) {
            // The tip appears only when the message has a source, and its text comes from the
            // entity's getReplyText.
            if (TextUtils.isEmpty(entity.message.source)) {
                tipsContainer.visibility = View.GONE
            } else {
                val replyText = entity.getReplyText()
                tipsContainer.visibility = View.VISIBLE
                tipsText!!.setText(replyText)
            }
        }
    }
}
