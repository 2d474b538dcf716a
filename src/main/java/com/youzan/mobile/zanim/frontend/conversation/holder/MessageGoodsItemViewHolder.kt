/*
 * Renders a goods card message with the sender avatar and, when the layout has one, a send-state
 * indicator. setup reads the title, cover and price from the CONTENT_DATA string map and registers
 * this holder as the click listener for the card and the avatar. The warning view is registered
 * once, in init. onClick acts on whichever view was tapped: the avatar goes to userSelect, the
 * warning to resend, and the card opens its link in an external view.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import com.youzan.mobile.zanim.Factory
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.checkActivityAvailable
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

/**
 * 商品卡片消息视图
 */
class MessageGoodsItemViewHolder(
        view: View,
        private val userSelect: ((MessageEntity) -> Unit)? = null,
        private val resend: ((MessageEntity) -> Unit)? = null
) : BaseViewHolder(view), View.OnClickListener {

    /**
     * Set by setup and read by onClick, so clicks deliver the entity most recently bound.
     */
    private lateinit var message: MessageEntity

    private val avatar: ImageView

    private val topicImage: ImageView

    private val titleText: TextView

    private val priceText: TextView

    private val goodsLayout: View

    private val picasso = Factory.get().picasso

    private val stateContainer: View?

    private val stateProgress: View?

    private val stateError: View?

    init {
        avatar = view.findViewById(R.id.avatar)
        topicImage = view.findViewById(R.id.iv_topic)
        titleText = view.findViewById(R.id.tv_title)
        priceText = view.findViewById(R.id.tv_price)
        goodsLayout = view.findViewById(R.id.layout_content)

        stateContainer = view.findViewById(R.id.send_state)
        stateProgress = view.findViewById(R.id.send_state_progress)
        stateError = view.findViewById(R.id.send_warning)

        // The send-state views may be null, so the resend tap is wired only when the warning view
        // exists.
        if (null != stateError) {
            stateError.setOnClickListener(this)
        }
    }

    /**
     * Views are matched by identity, and a null stateError never matches the clicked view.
     */
    override fun onClick(v: View) {
        when (v) {
            stateError -> resend?.invoke(message)
            avatar -> userSelect?.invoke(message)
            goodsLayout -> {
                // A missing link becomes an empty URI with no scheme. The web check rejects it, so
                // nothing opens.
                val map = message.meta["CONTENT_DATA"] as Map<String, String>
                val link = map[KEY_LINK] ?: ""
                val uri = Uri.parse(link)
                // Only http and https links, in any letter case, are opened; other schemes are
                // ignored.
                if (!isWebScheme(uri.scheme)) {
                    return
                }
                val context = v.context
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = uri
                }
                // The activity starts only when checkActivityAvailable yields a non-null intent
                // for this context.
                intent.checkActivityAvailable(context)?.run {
                    context.startActivity(this)
                }
            }
        }
    }

    private fun isWebScheme(scheme: String?): Boolean {
        return "http".equals(scheme, ignoreCase = true) || "https".equals(scheme, ignoreCase = true)
    }

    override fun setup(entity: MessageEntity) {
        super.setup(entity)

        message = entity

        val map = entity.meta["CONTENT_DATA"] as Map<String, String>

        val userAvatar = entity.message.senderAvatar
        val deliveryState = entity.deliveryState
        val title = map[KEY_TITLE]
        val topicUrl = map[KEY_IMAGE]
        val price = map[KEY_PRICE]

        titleText.text = title
        // The price comes from the map's KEY_PRICE entry and is inserted into the
        // zanim_price_format string.
        priceText.text = itemView.context.getString(R.string.zanim_price_format, price)

        picasso.load(Uri.parse(topicUrl))
                .resizeDimen(R.dimen.zanim_goods_img_dimen, R.dimen.zanim_goods_img_dimen)
                .into(topicImage, null)
        goodsLayout.setOnClickListener(this)
        avatar.setOnClickListener(this)

        if (!TextUtils.isEmpty(userAvatar)) {
            picasso.load(Uri.parse(userAvatar))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(avatar, null)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).into(avatar, null)
        }

        if (null == stateContainer) {
            return
        }
        // The container is shown by default and hidden again below for state 1, so a recycled row
        // never keeps an earlier row's hidden state.
        stateContainer.visibility = View.VISIBLE
        // 2: 发送失败，显示重发按钮；1: 隐藏发送状态；其余: 显示发送中
        when (deliveryState) {
            2 -> {
                stateError!!.visibility = View.VISIBLE
                stateProgress!!.visibility = View.GONE
            }
            1 -> {
                stateContainer.visibility = View.GONE
                stateError!!.visibility = View.GONE
            }
            else -> {
                stateError!!.visibility = View.GONE
                stateProgress!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Map keys of the CONTENT_DATA payload. The private setters keep them read-only outside this
     * class.
     */
    companion object {

        var KEY_TITLE = "title"
            private set

        var KEY_IMAGE = "cover"
            private set

        var KEY_PRICE = "desc"
            private set

        var KEY_LINK = "link"
            private set
    }
}
