/*
 * Binds an order-query message whose CONTENT_DATA meta entry is a MessageOrder into an order card
 * showing goods name, price, quantities, order state and the latest logistics station. The card's
 * layout size is captured at construction and shrunk to 1x1 when the order number is empty. It is
 * restored on every other bind, so recycled holders recover the card. setup must run before
 * onClick, which reads the lateinit message. Only clicks on the card open the order detail page,
 * and only when fromSideC() is false.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.checkActivityAvailable
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageOrder
import java.text.DecimalFormat

class MessageOrderQueryViewHolder(view: View) : BaseViewHolder(view), View.OnClickListener {
    private val topicImage = view.findViewById<ImageView>(R.id.iv_pic)
    private val titleText = view.findViewById<TextView>(R.id.tv_title)
    private val priceText = view.findViewById<TextView>(R.id.tv_price)
    private val sizeText = view.findViewById<TextView>(R.id.tv_size)
    private val numText = view.findViewById<TextView>(R.id.tv_num)
    private val orderText = view.findViewById<TextView>(R.id.tv_order_message)
    private val moreLayout = view.findViewById<LinearLayout>(R.id.ll_more)
    private val stateText = view.findViewById<TextView>(R.id.tv_state)
    private val lineView = view.findViewById<View>(R.id.line)
    private val llOrder = view.findViewById<LinearLayout>(R.id.ll_order)
    /**
     * Read once from the inflated layout params so setup can restore the size after an empty-order
     * bind shrank the card.
     */
    private val orderWidth = llOrder.layoutParams.width
    private val orderHeight = llOrder.layoutParams.height
    private val picasso = Factory.get().picasso

    private lateinit var message: MessageEntity


    override fun setup(message: MessageEntity) {
        this.message = message
        val content = message.meta["CONTENT_DATA"] as MessageOrder
        if (TextUtils.isEmpty(content.orderNo)) {
            // no order: collapse the order card
            val layoutParams = llOrder.layoutParams
            // The card is shrunk in place rather than hidden. No listeners are set here, and the
            // text fields keep whatever an earlier bind wrote.
            layoutParams.height = 1
            layoutParams.width = 1
            llOrder.layoutParams = layoutParams
            return
        }
        llOrder.layoutParams = llOrder.layoutParams.apply {
            width = orderWidth
            height = orderHeight
        }
        titleText.text = content.goodsName
        val decimalFormat = DecimalFormat("0.00")
        // goodsPrice is treated as hundredths: 1999 / 100.00 = 19.99 formats as "19.99", and 5
        // gives "0.05" because the pattern always shows two decimals.
        val price = decimalFormat.format(content.goodsPrice / 100.00)
        priceText.text = "¥ $price"
        sizeText.text = "x" + content.buyNum.toString()
        numText.text = "共" + content.goodsNum.toString() + "件商品"
        stateText.text = content.orderState
        // Null and empty stations both hide the station text and its divider line.
        if (content.currentLogisticsStation.isNullOrEmpty()) {
            orderText.visibility = View.GONE
            lineView.visibility = View.GONE
        } else {
            orderText.visibility = View.VISIBLE
            lineView.visibility = View.VISIBLE
            orderText.text = content.currentLogisticsStation
        }
        picasso.load(content.goodsImage).into(topicImage, null)
        moreLayout.setOnClickListener(this)
        llOrder.setOnClickListener(this)
    }

    override fun showTime(show: Boolean) {
    }

    override fun onClick(v: View) {
        if (v == llOrder) {
            if (!Factory.get().getAPI().fromSideC()) {
                val content = message.meta["CONTENT_DATA"] as MessageOrder
                // The detail URL carries the order number and the account's access token as query
                // parameters.
                val target = "https://wap.shop.example/v2/app/order/detail?order_number=" + content.orderNo +
                        "&access_token=${ZanAccount.services().accountStore().token()}&access_token_type=oauth"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(target))
                val newIntent = intent.checkActivityAvailable(v.context)
                if (newIntent != null) {
                    v.context.startActivity(newIntent)
                }
            }
        }
    }
}
