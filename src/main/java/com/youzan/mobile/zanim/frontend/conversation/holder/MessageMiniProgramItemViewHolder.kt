/*
 * Binds one chat row for a shared mini-program card. setup reads the MessageMiniProgram from the
 * message meta and picks an icon by appId. It splits the card's path into a page type and query
 * values, and uses them to fill the price text, the source text and navigationUrl. The avatar and
 * delivery-state widgets are filled in the same pass. onClick reads navigationUrl and message,
 * which only setup writes, so setup must run before any click. A tap on the card opens
 * navigationUrl, a tap on the avatar goes to userSelect, and a tap on the warning goes to resend.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.checkActivityAvailable
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageMiniProgram

/**
 * userSelect and resend are optional; when either is null, a tap on the avatar or on the warning
 * does nothing.
 */
class MessageMiniProgramItemViewHolder(
    view: View,
    private val userSelect: ((MessageEntity) -> Unit)? = null,
    private val resend: ((MessageEntity) -> Unit)? = null
) : BaseViewHolder(view), View.OnClickListener {
    private val titleText: TextView = view.findViewById(R.id.tv_title)
    private val priceText: TextView = view.findViewById(R.id.tv_price)
    private val sourceText: TextView = view.findViewById(R.id.tv_source)
    private val weappTextView: TextView = view.findViewById(R.id.tv_weapp)
    private val topicImage: ImageView = view.findViewById(R.id.iv_topic)
    private val layoutContent: View = view.findViewById(R.id.layout_content)
    /**
     * Every branch of setup rewrites this, so a recycled holder never keeps the link of its
     * previous message. An empty value makes a tap on the card do nothing.
     */
    private var navigationUrl = ""
    private val picasso = Factory.get().picasso
    /**
     * Set in setup and read by onClick, so a tap on the avatar or the warning before the first
     * setup would throw.
     */
    private lateinit var message: MessageEntity
    private val avatar: ImageView = view.findViewById(R.id.avatar)
    /**
     * Nullable, so a layout without a send_state view skips the whole delivery-state block in
     * setup.
     */
    private val stateContainer: View? = view.findViewById(R.id.send_state)
    private val stateProgress: View = view.findViewById(R.id.send_state_progress)
    private val stateError = view.findViewById<View>(R.id.send_warning)

    init {
        // Set once here, while the avatar and card listeners are set again on each setup.
        stateError?.setOnClickListener(this)
    }

    companion object {
        const val APP_SPOTLIGHT = "YOUR_SPOTLIGHT_WEAPP_APP_ID"
        const val APP_YZWEAPP = "YOUR_YZ_WEAPP_APP_ID"
        const val TYPE_GOODS = "goods"
        const val TYPE_TRADE = "trade"
        const val TYPE_SHOP = "shopSelection"
        const val KEY_ALIAS = "alias"
        const val KEY_QRCODE = "qrcode"
        const val KEY_PRICE = "price"
        const val KEY_ORDER_NO = "orderNo"
        const val KEY_NUM = "num"
    }


    override fun setup(message: MessageEntity) {
        super.setup(message)
        val context = itemView.context
        this.message = message
        // The meta entry must be a MessageMiniProgram, or the cast throws.
        val messageMiniProgram = message.meta["CONTENT_DATA"] as MessageMiniProgram
        val title = messageMiniProgram.title
        val cover = messageMiniProgram.cover
        Uri.parse(messageMiniProgram.path)
        val appId = messageMiniProgram.appId
        if (appId == APP_SPOTLIGHT) {
            weappTextView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.zanim_official_weapp), null, null, null)
        } else if (appId == APP_YZWEAPP) {
            weappTextView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.zanim_official_weapp), null, null, null)
        } else {
            weappTextView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.zanim_ic_miniprogram), null, null, null)
        }
        // path must be non-null and contain '?'; type is the text before the '?'. For example,
        // 'pages/goods/index?alias=a1&price=9' gives the type 'pages/goods/index' and the map
        // {alias=a1, price=9}.
        val path = messageMiniProgram.path!!
        val type = path.subSequence(0, path.indexOf("?"))
        val queryMap = getQueryParams(path)
        // These are substring tests checked in order, so a type containing both 'goods' and
        // 'trade' takes the goods branch.
        when {
            type.contains(TYPE_GOODS) -> {
                // A missing key falls back to "0", so the format strings always get an argument.
                val alias = queryMap[KEY_ALIAS] ?: "0"
                val price = queryMap[KEY_PRICE] ?: "0"
                priceText.text = context.getString(R.string.zanim_price_format, price)
                when {
                    appId == APP_SPOTLIGHT -> {
                        sourceText.text = context.getString(R.string.zanim_weapp_source_from_spotlight_source_goods)
                        val qrCode = queryMap[KEY_QRCODE]
                        // Without a qrcode there is no link, so tapping the card does nothing.
                        navigationUrl = if (qrCode != null) context.getString(R.string.zanim_weapp_qr_page_url, qrCode, "shop") else ""
                    }
                    appId == APP_YZWEAPP -> {
                        sourceText.text = context.getString(R.string.zanim_weapp_source_from_yz_weapp_source_goods)
                        navigationUrl = context.getString(R.string.zanim_miniprogram_link_goods, alias)
                    }
                    else -> {
                        sourceText.text = context.getString(R.string.zanim_miniprogram_source_goods)
                        navigationUrl = context.getString(R.string.zanim_miniprogram_link_goods, alias)
                    }
                }
            }
            type.contains(TYPE_TRADE) -> {
                val orderNo = queryMap[KEY_ORDER_NO] ?: "0"
                val num = queryMap[KEY_NUM] ?: "0"

                priceText.text = context.getString(R.string.zanim_miniprogram_order_info, orderNo, num)

                when {
                    appId == APP_SPOTLIGHT -> {
                        sourceText.text = context.getString(R.string.zanim_weapp_source_from_spotlight_source_trade)
                        navigationUrl = context.getString(R.string.zanim_miniprogram_link_trade, orderNo)
                    }
                    appId == APP_YZWEAPP -> {
                        sourceText.text = context.getString(R.string.zanim_weapp_source_from_spotlight_source_trade)
                        navigationUrl = context.getString(R.string.zanim_miniprogram_link_trade, orderNo)
                    }
                    else -> {
                        sourceText.text = context.getString(R.string.zanim_miniprogram_source_trade)
                        navigationUrl = context.getString(R.string.zanim_miniprogram_link_trade, orderNo)
                    }
                }
            }
            type.contains(TYPE_SHOP) -> {
                priceText.text = ""
                when {
                    appId == APP_SPOTLIGHT -> {
                        sourceText.text = context.getString(R.string.zanim_weapp_source_from_spotlight_source_shop)
                        val qrCode = queryMap[KEY_QRCODE]
                        navigationUrl = if (qrCode != null) context.getString(R.string.zanim_weapp_qr_page_url, qrCode, "shop") else ""
                    }
                    appId == APP_YZWEAPP -> {
                        sourceText.text = context.getString(R.string.zanim_weapp_source_from_spotlight_source_shop)
                        navigationUrl = ""
                    }
                    else -> {
                        sourceText.text = context.getString(R.string.zanim_miniprogram_source_shop)
                        navigationUrl = ""
                    }
                }
            }
            else -> {
                priceText.text = ""
                sourceText.text = ""
                navigationUrl = ""
            }
        }
        titleText.text = title
        picasso.load(Uri.parse(cover)).into(topicImage)

        //avatar
        val senderAvatar = message.message.senderAvatar
        val deliveryState = message.deliveryState
        avatar.setOnClickListener(this)
        // isEmpty is true for both null and "", and either case loads the default avatar drawable.
        if (!TextUtils.isEmpty(senderAvatar)) {
            picasso.load(Uri.parse(senderAvatar)).resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size).into(avatar)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).into(avatar)
        }
        layoutContent.setOnClickListener(this)

        //send state
        stateContainer?.let {
            // Reset to visible first, so a row recycled from a sent message (left INVISIBLE) can
            // show progress or the warning again.
            it.visibility = View.VISIBLE
            when (deliveryState) {
                // sent
                1 -> {
                    // INVISIBLE, unlike GONE, keeps the space of the state area in the layout.
                    stateContainer.visibility = View.INVISIBLE
                    stateError.visibility = View.GONE
                }
                // failed
                2 -> {
                    // Only this state shows the warning, and a tap on it reaches resend through
                    // onClick.
                    stateError.visibility = View.VISIBLE
                    stateProgress.visibility = View.GONE
                }
                else -> {
                    stateError.visibility = View.GONE
                    stateProgress.visibility = View.VISIBLE
                }
            }
        }

    }

    private fun getQueryParams(url: String): Map<String, String> {
        val map = mutableMapOf<String, String>()
        // With no '?', indexOf gives -1, so the whole string is parsed as the query.
        val params = url.substring(url.indexOf("?") + 1)
        val paramsArray =params.split("&")
        for (param in paramsArray){
            // A param without an '=' is skipped. Only the text between the first and second '=' becomes the
            // value. A repeated key keeps its last value.
            val p= param.split("=")
            if (p.size < 2) continue
            map[p[0]] = p[1]
        }
        // For example, 'a=1&b' yields one entry and so the singleton map {a=1}. Two or more
        // entries are returned as a copy, so the mutable map itself is never handed out.
        return when (map.size) {
            0 -> emptyMap()
            1 -> with(map.entries.iterator().next()) {
                java.util.Collections.singletonMap(key, value)
            }
            else -> map.toMap()
        }
    }

    override fun onClick(v: View) {
        if (v == layoutContent) {
            val context = v.context
            // Empty when the card type produced no link, such as a shop card without a qrcode.
            if (TextUtils.isEmpty(navigationUrl)) {
                return
            }
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(navigationUrl))
            // checkActivityAvailable may return null; only a non-null intent is started.
            val availableIntent = intent.checkActivityAvailable(context)
            availableIntent?.run {
                context.startActivity(this)
            }
        } else if (v == avatar) {
            userSelect?.invoke(message)
        } else if (v == stateError) {
            resend?.invoke(message)
        }
    }

}
