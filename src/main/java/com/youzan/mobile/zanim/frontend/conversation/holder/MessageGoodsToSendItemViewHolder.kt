/*
 * Binds a goods card that the user can send. It shows the title, a price with a yuan sign in
 * front, and a cover image, all taken from the bound entity's CONTENT_DATA meta. Tapping the send
 * label hands the entity's Message to the optional send callback. setup must run before any tap,
 * because it stores the entity and attaches the click listener.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import com.squareup.picasso.Picasso
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.message.MessageGoodsToSend

class MessageGoodsToSendItemViewHolder(
        view: View,
        private val send: ((message: Message) -> Unit)? = null
) : BaseViewHolder(view), View.OnClickListener {


    private val topicImage = view.findViewById<ImageView>(R.id.iv_topic)
    private val titleText = view.findViewById<TextView>(R.id.tv_title)
    private val priceText = view.findViewById<TextView>(R.id.tv_price)
    private val sendText = view.findViewById<TextView>(R.id.tv_send)
    private val picasso: Picasso = Factory.get().picasso

    private lateinit var message: MessageEntity

    override fun showTime(show: Boolean) {
    }

    override fun setup(message: MessageEntity) {
        this.message = message
        val meta = message.meta["CONTENT_DATA"]
        // The cast throws if CONTENT_DATA is missing or holds another type.
        val data: MessageGoodsToSend = meta as MessageGoodsToSend

        val title = data.title
        val cover = data.cover
        // The price is inserted without formatting, so a price of 9.9 shows as ￥9.9.
        val price = "￥${data.price}"

        titleText.text = title
        priceText.text = price
        picasso.load(Uri.parse(cover)).into(topicImage, null)
        sendText.setOnClickListener(this)
    }

    @Instrumented
    override fun onClick(v: View) {
        VdsAgent.onClick(this, v)
        if (v == sendText) {
            // If the send callback is null, the tap does nothing.
            send?.invoke(message.message)
        }
    }
}
