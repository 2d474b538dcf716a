/*
 * Renders one chat message about a changed order shipping address as a card with key/value rows,
 * and handles the actions on that card. When the payload status is "update_address", setup shows
 * the new and original receiver info side by side, plus two buttons: one opens OrderRemarkActivity
 * with a prepared remark, and one calls CheckOrderAPI to apply the new address. For any other
 * status it shows a single block of receiver, phone and address, and hides the original info and
 * the buttons. The private helpers format address text and wrap values in spans that copy them
 * when clicked.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import app.util.AppHelper
import app.remote.exception.ApiException
import app.remote.rx.observer.BaseObserver
import app.remote.rx.transform.ErrorMappingTransformer
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.ext.copyTextToClipBoard
import com.youzan.mobile.zanim.ext.goOrderDetail
import com.youzan.mobile.zanim.frontend.conversation.OrderRemarkActivity
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.remote.CheckOrderAPI
import com.youzan.mobile.zanim.frontend.conversation.span.ClickSpan
import com.youzan.mobile.zanim.frontend.view.KeyValueLayout
import com.youzan.mobile.zanim.model.message.MessageModifyOrder
import com.youzan.mobile.zanim.model.message.OrderShippingAddress
import com.youzan.mobile.zanim.state.AdminIdStore
import com.youzan.mobile.zanim.util.NetworkUtil
import com.youzan.retail.ui.widget.LoadingButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The host context must be an Activity for the confirm button to work, because that handler casts
 * the context to Activity to find the shared progress bar.
 */
class MessageModifyOrderViewHolder(view: View, val conversationId: String) : BaseViewHolder(view) {
    private val tvTitle = view.findViewById<TextView>(R.id.modify_title)
    private val newKeyValueLayout = view.findViewById<KeyValueLayout>(R.id.new_keyvalue_layout)
    private val oldKeyValueLayout = view.findViewById<KeyValueLayout>(R.id.old_keyvalue_layout)
    private val actionLayout = view.findViewById<RelativeLayout>(R.id.action_layout)
    private val btnModifyRemark = view.findViewById<LoadingButton>(R.id.btn_modify_remark)
    private val btnModifyConfirm = view.findViewById<LoadingButton>(R.id.btn_confirm_modify)

    private fun getString(id: Int) = itemView.context.getString(id)
    /**
     * Turns a null or empty part into an empty string, so a missing province or city drops out of
     * the joined address instead of appearing as "null".
     */
    private fun addressAppend(s: String?) = if (TextUtils.isEmpty(s)) {
        ""
    } else {
        "${s!!}"
    }

    /**
     * Joins the parts with no separator, in province, city, district, detail order.
     */
    private fun getAddressInfo(address: OrderShippingAddress) = addressAppend(address.province) +
            addressAppend(address.city) +
            addressAppend(address.district) +
            addressAppend(address.detail)

    /**
     * Produces "name | tel | address"; the remark builder later strips the pipes, so "Tom | 123 |
     * X" becomes "Tom  123  X".
     */
    private fun getInfoWithReceiver(address: OrderShippingAddress) = "${address.receiverName} | ${address.receiverTel} | ${getAddressInfo(address)}"

    // Appends a suffix after the text; clicking the suffix copies the text to the clipboard.
    private fun appendCopy(sequence: CharSequence, addPrefix: Boolean = true): CharSequence {
        val suffix = "${if (addPrefix) "" else ""}"
        val messageString = sequence.toString()
        // The click span covers only the suffix range, from the end of the text to the end of the
        // string, so tapping the value itself does not trigger the copy.
        return SpannableString("${messageString}$suffix").apply {
            val cs = object : ClickSpan() {
                override fun onClick(widget: View) {
                    // Copies messageString, not the displayed string, so the suffix never reaches
                    // the clipboard.
                    itemView.context.copyTextToClipBoard(messageString)
                    Toast.makeText(itemView.context, "", Toast.LENGTH_SHORT).show()
                }
            }
            setSpan(cs, messageString.length, "$messageString${suffix}".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun setup(entity: MessageEntity) {
        itemView.context.run {
            // Throws ClassCastException if the message meta under CONTENT_DATA is missing or holds
            // a different type.
            val order = entity.meta["CONTENT_DATA"] as MessageModifyOrder
            if (order.status == "update_address") {
                tvTitle.text = getString(R.string.zanim_auto_check_modify_title)
                oldKeyValueLayout.visibility = View.VISIBLE
                actionLayout.visibility = View.VISIBLE
                // The cast holds because appendCopy always builds a SpannableString.
                val orderNumberString = appendCopy(order.orderNumber, addPrefix = false) as SpannableString
                // Adds a second span over the order number text itself, so that part opens the
                // order detail while the suffix still copies.
                orderNumberString.setSpan(object : ClickSpan() {
                    override fun onClick(widget: View?) {
                        goOrderDetail(order.orderNumber)
                    }
                }, 0, order.orderNumber.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                val newInfo = getInfoWithReceiver(order.change)
                val newInfoString = appendCopy(newInfo)
                val params = arrayListOf(
                        getString(R.string.zanim_auto_check_order_number) to orderNumberString,
                        getString(R.string.zanim_auto_check_order_new_info) to newInfoString
                )
                // A null or empty trackingNos list adds no shipping row.
                if (order.trackingNos?.isNotEmpty() == true) {
                    val shippingNoSb = StringBuilder()
                    // Empty entries are skipped and a two-space separator follows every entry
                    // except the last, so ["A", "B"] becomes "A  B".
                    order.trackingNos.forEachIndexed { index, s ->
                        if (!TextUtils.isEmpty(s)) {
                            shippingNoSb.append(s)
                            if (index != order.trackingNos.size - 1) {
                                shippingNoSb.append("  ")
                            }
                        }
                    }
                    // If every entry was empty, the shipping row is left out.
                    if (!TextUtils.isEmpty(shippingNoSb)) {
                        // Inserting at index 1 places the shipping numbers between the order
                        // number row and the new info row.
                        params.add(1, getString(R.string.zanim_auto_check_shipping_number) to appendCopy(shippingNoSb, false))
                    }
                }
                newKeyValueLayout.setup(params)

                val oldInfo = getInfoWithReceiver(order.original)
                val oldInfoString = appendCopy(oldInfo)
                // The blanked colour literal: the grey KeyValueLayout gives its titles.
                oldKeyValueLayout.contentTextColor = Color.parseColor("#666666")
                // The original info is a single row under its own label, shown in a separate
                // layout from the new info.
                oldKeyValueLayout.setup(listOf(
                        getString(R.string.zanim_auto_check_order_old_info) to oldInfoString
                ))

                btnModifyRemark.setOnClickListener {
                    // A null user name becomes empty, which leaves just a double space between the
                    // date and the literal marker.
                    val nickName = ZanIMManager.imConfig.userConfig.userName() ?: ""
                    val orderInfo = StringBuilder("")
                            .apply {
                                // The remark is today's date in yyyy-MM-dd form, the nickname and
                                // a literal marker, then one line for the old info and one line
                                // for the new info. Each info line has its pipe characters
                                // removed.
                                append(SimpleDateFormat("yyyy-MM-dd").format(Date()))
                                append(' ').append(nickName).append("已修改订单信息】")
                                        .append('\n')
                                append(getString(R.string.zanim_auto_check_order_old_info))
                                        .append(oldInfo.replace("|", ""))
                                        .append('\n')
                                append(getString(R.string.zanim_auto_check_order_new_info))
                                        .append(newInfo.replace("|", ""))
                            }.toString()
                    // The conversation id, order number and prepared remark text are passed to
                    // OrderRemarkActivity as extras; the keys are plain string literals.
                    startActivity(Intent(this, OrderRemarkActivity::class.java).apply {
                        putExtra("conversationId", conversationId)
                        putExtra("ARG_ORDER_NUMBER", order.orderNumber)
                        putExtra("ARG_ORDER_INFO", orderInfo)
                    })
                }

                // The request runs on the io scheduler and delivers its result on the main thread.
                // The progress bar is shown on subscribe and hidden on terminate, which covers
                // both success and error.
                btnModifyConfirm.setOnClickListener {
                    // The progress bar is looked up in the hosting activity, not in this item
                    // view.
                    val progressBar = (this as Activity).findViewById<ProgressBar>(R.id.progressbar)
                    val api = AppHelper.createGatewayService(CheckOrderAPI::class.java)
                    val change = order.change
                    // The addressId goes in the path, and the body carries the full new address.
                    // Every nullable field is sent as an empty string rather than being left out,
                    // and one entry holds kdtId and adminId joined by an underscore.
                    api.updateOrderShippingAddress(change.addressId, mapOf(
                            "" to "${AdminIdStore.kdtId}_${AdminIdStore.adminId}",
                            "conversationId" to conversationId,
                            "orderNo" to order.orderNumber,
                            "city" to (change.city ?: ""),
                            "country" to (change.country ?: ""),
                            "detail" to (change.detail ?: ""),
                            "district" to (change.district ?: ""),
                            "postalCode" to (change.postalCode ?: ""),
                            "province" to (change.province ?: ""),
                            "receiverName" to (change.receiverName ?: ""),
                            "receiverTel" to (change.receiverTel ?: "")
                    )).compose(ErrorMappingTransformer(this))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe { progressBar.visibility = View.VISIBLE }
                            .doOnTerminate { progressBar.visibility = View.GONE }
                            .subscribe(object : BaseObserver<BaseResponse>(this) {
                                override fun onNext(t: BaseResponse) {
                                    Toast.makeText(this@run, "", Toast.LENGTH_LONG).show()
                                }

                                override fun onError(e: ApiException?) {
                                    // Network availability is checked before the error message, so
                                    // an offline failure always shows the network hint and nothing
                                    // else.
                                    if (!NetworkUtil.isNetWorkAvailable(this@run)) {
                                        Toast.makeText(this@run, R.string.zanim_network_error_please_check, Toast.LENGTH_LONG).show()
                                        return
                                    }
                                    val errorMsg = e?.message ?: ""
                                    // An error message containing the literal marker is cut down
                                    // to exactly that marker. Any other message is turned into a
                                    // hint that is shown only if it is non-empty.
                                    val hint = if (errorMsg.contains("已修改，暂不支持二次修改")) "已修改，暂不支持二次修改" else errorMsg.replace("", "")
                                    if (!TextUtils.isEmpty(hint)) {
                                        Toast.makeText(this@run, hint, Toast.LENGTH_LONG).show()
                                    }
                                }
                            })
                }
            } else {
                // This branch reads the address fields directly from the order rather than from
                // order.change.
                tvTitle.text = getString(R.string.zanim_auto_check_modify_success_title)
                oldKeyValueLayout.visibility = View.GONE
                actionLayout.visibility = View.GONE
                // Built with the same concatenation rules as getAddressInfo.
                val address = addressAppend(order.province) + addressAppend(order.city) +
                        addressAppend(order.district) + addressAppend(order.detail)
                // Receiver name and phone are passed through as they are, so no copy spans are
                // added in this branch.
                newKeyValueLayout.setup(listOf(
                        getString(R.string.zanim_auto_check_receiver) to order.receiverName,
                        getString(R.string.zanim_auto_check_phone) to order.receiverTel,
                        getString(R.string.zanim_auto_check_address) to address
                ))
            }
        }
    }

    /**
     * Does nothing, so this holder never shows a timestamp whatever value it is given.
     */
    override fun showTime(show: Boolean) = Unit
}
