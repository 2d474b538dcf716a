/*
 * Binds an order-source card message into a list row. setup reads the card from the message meta.
 * If the card's detail is null or empty, it blanks the row. Otherwise it fills the order number,
 * first image, piece count and source line, and sets a click that opens the order detail page with
 * the order number and the api token in the query. Views are found once and reused, so both
 * branches of setup overwrite every view a previous bind touched.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.checkActivityAvailable
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageSourceCard

class MessageSourceOrderItemViewHolder(
    itemView: View
) : BaseViewHolder(itemView) {

    private val container: ConstraintLayout =
        itemView.findViewById(R.id.container)

    private val orderNo: TextView =
        itemView.findViewById(R.id.order_no)

    private val img: ImageView =
        itemView.findViewById(R.id.img)

    private val count: TextView =
        itemView.findViewById(R.id.count)

    private val sourcePic: ImageView =
        itemView.findViewById(R.id.source_pic)

    private val sourceText: TextView =
        itemView.findViewById(R.id.source_text)

    private val picasso = Factory.get().picasso
    private var message: MessageEntity? = null

    override fun setup(message: MessageEntity) {
        super.setup(message)

        this.message = message

        // The cast throws if the CONTENT_DATA entry is missing or is not a MessageSourceCard.
        val card = message.meta["CONTENT_DATA"] as MessageSourceCard
        val detail = card.detail
        // Blank path: text is cleared, pending Picasso loads are cancelled before the drawables
        // are nulled, and the listener is removed. This keeps a recycled row from showing or
        // opening the previous message's order; without cancelRequest a late load could paint the
        // old image back in.
        if (null == detail || detail.isEmpty()) {
            orderNo.text = ""
            count.text = ""
            sourceText.text = ""
            picasso.cancelRequest(img)
            picasso.cancelRequest(sourcePic)
            img.setImageDrawable(null)
            sourcePic.setImageDrawable(null)
            container.setOnClickListener(null)
            return
        }

        // Past the check, the shown values come from cardDetail, not from detail.
        val cardDetail = card.cardDetail
        orderNo.text = cardDetail.orderNo
        // A null or empty image list, or a blank first entry, loads the default drawable instead
        // of leaving the old image.
        if (!cardDetail.imgs.isNullOrEmpty() && !TextUtils.isEmpty(cardDetail.imgs[0])) {
            picasso
                .load(cardDetail.imgs[0])
                .placeholder(R.drawable.zanim_avatar_default)
                .into(img, null)
        } else {
            picasso
                .load(R.drawable.zanim_avatar_default)
                .into(img, null)
        }

        // The piece value is substituted into the zanim_total_count format string.
        count.text = String.format(
            itemView.context.getString(R.string.zanim_total_count), cardDetail.piece
        )

        // endPoint must be non-null or !! throws; a mini-program marker selects the mini-program
        // icon, otherwise the phone icon.
        picasso
            .load(
                if (card.endPoint!!.fromMiniProgram()) R.drawable.zanim_ic_miniprogram
                else R.drawable.zanim_ic_phone
            ).into(sourcePic, null)

        // A non-empty siteName is appended after a dash, for example "-Foo"; null or empty adds
        // nothing.
        sourceText.text = String.format(
            itemView.context.getString(R.string.zanim_message_source_order),
            if (card.endPoint!!.fromMiniProgram()) "小程序" else "店铺"
        ) + if (TextUtils.isEmpty(card.siteName)) "" else "-${card.siteName}"

        container.setOnClickListener {
            val context = it.context
            // The token is read at tap time, not at bind time. Uri.encode escapes characters such
            // as & in the order number or token so they cannot split the query.
            val accessToken = Factory.get().api.token
            val uri =
                Uri.parse("https://wap.mall.example/v2/kdtapp/order/detail?order_number=${Uri.encode(cardDetail.orderNo)}&access_token=${Uri.encode(accessToken)}&access_token_type=oauth")

            val intent = Intent(Intent.ACTION_VIEW, uri).checkActivityAvailable(context)
            if (intent != null) {
                context.startActivity(intent)
            }
        }
    }

    // end points of mini-program clients
    private fun String.fromMiniProgram(): Boolean =
        contains("mmp") || contains("spotlight") || contains("yzweapp")
}
