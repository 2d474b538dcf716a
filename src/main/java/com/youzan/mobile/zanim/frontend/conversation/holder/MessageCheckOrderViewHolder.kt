/*
 * Renders an order-confirmation card from a MessageCheckOrder stored under the entity's
 * CONTENT_DATA meta key. setup reads that model, formats both prices and loads the cover with the
 * shared Picasso instance. It also builds the receiver address and passes the receiver rows to
 * KeyValueLayout. Clicking the card opens the order detail for the bound order number. setup does
 * not call the base setup, and showTime is a no-op, so this card leaves the time header alone.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import com.youzan.mobile.zanim.Factory
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.goOrderDetail
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.view.KeyValueLayout
import com.youzan.mobile.zanim.model.message.MessageCheckOrder
import com.youzan.mobile.zanim.util.NumberFormatUtils

class MessageCheckOrderViewHolder(view: View) : BaseViewHolder(view) {

    private val picasso = Factory.get().picasso

    private val ivCover: ImageView

    private val tvTotalNumber: TextView

    private val tvDesc: TextView

    private val tvPrice: TextView

    private val tvNumber: TextView

    private val tvSummary: TextView

    private val keyValueLayout: KeyValueLayout

    init {
        ivCover = view.findViewById(R.id.check_cover)
        tvTotalNumber = view.findViewById(R.id.check_total_number)
        tvDesc = view.findViewById(R.id.check_description)
        tvPrice = view.findViewById(R.id.check_price)
        tvNumber = view.findViewById(R.id.check_number)
        tvSummary = view.findViewById(R.id.check_summary)
        keyValueLayout = view.findViewById(R.id.check_keyvalue_layout)
    }

    /**
     * Turns one address part into a piece that ends in a space, or into nothing when the part is
     * null or empty, so missing parts add no extra spaces.
     */
    private fun addressAppend(input: String?): String {
        if (TextUtils.isEmpty(input)) {
            return ""
        }
        return "$input "
    }

    private fun getString(@StringRes resId: Int): String {
        return itemView.context.getString(resId)
    }

    override fun setup(entity: MessageEntity) {
        // The cast throws if CONTENT_DATA is missing or holds another type, so only order messages
        // may be bound here.
        val orderMessage = entity.meta["CONTENT_DATA"] as MessageCheckOrder

        // Prices arrive as strings in hundredths, so "12345" becomes 123.45 before formatting. A
        // non-numeric string falls back to 0.0.
        val goodsPrice = NumberFormatUtils.format((orderMessage.goodsPrice.toDoubleOrNull()
                ?: 0.0) / 100.0)
        val totalPrice = NumberFormatUtils.format((orderMessage.totalPrice.toDoubleOrNull()
                ?: 0.0) / 100.0)

        tvDesc.text = orderMessage.goodsName
        tvPrice.text = "￥$goodsPrice"

        tvNumber.text = "x${orderMessage.goodsNumber}"
        tvTotalNumber.text = String.format(getString(R.string.zanim_auto_check_product_count), orderMessage.goodsItem.toString())

        picasso.load(Uri.parse(orderMessage.goodsImage))
                .resizeDimen(R.dimen.zanim_check_order_cover_size, R.dimen.zanim_check_order_cover_size)
                .into(ivCover, null)

        tvSummary.text = String.format(getString(R.string.zanim_auto_check_order_summary),
                orderMessage.goodsItem.toString(), totalPrice)

        // With province "A", city null, district "B" and detail "C", the result is "A B C ", with
        // a trailing space.
        val address = StringBuilder().apply {
            append(addressAppend(orderMessage.province))
            append(addressAppend(orderMessage.city))
            append(addressAppend(orderMessage.district))
            append(addressAppend(orderMessage.detail))
        }.toString()
        keyValueLayout.setup(listOf<Pair<String, String>>(getString(R.string.zanim_auto_check_receiver) to orderMessage.receiverName,
                getString(R.string.zanim_auto_check_phone) to orderMessage.receiverTel,
                getString(R.string.zanim_auto_check_address) to address))

        // The listener is replaced on every bind, so a recycled row opens the order it currently
        // shows.
        itemView.setOnClickListener {
            itemView.context.goOrderDetail(orderMessage.orderNumber)
        }

    }

    /**
     * A no-op, so callers cannot hide or show the time header on this card.
     */
    override fun showTime(visibility: Boolean) {

    }
}
