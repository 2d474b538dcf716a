/*
 * Holds an order-change message as Gson maps it from JSON: the order's status, its shipping
 * address before and after the change, and receiver and region details, with isUpdate testing the
 * status.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

data class MessageModifyOrder(

        @SerializedName("order_no") val orderNumber: String,

        @SerializedName("status") val status: String,

        @SerializedName("remark") val remark: String?,

        @SerializedName("original") val original: OrderShippingAddress,

        @SerializedName("change") val change: OrderShippingAddress,

        @SerializedName("tracking_nos") val trackingNos: List<String>?,

        @SerializedName("receiver_name") val receiverName: String,

        @SerializedName("receiver_tel") val receiverTel: String,

        @SerializedName("country") val country: String?,

        @SerializedName("city") val city: String?,

        @SerializedName("district") val district: String?,

        @SerializedName("detail") val detail: String?,

        @SerializedName("province") val province: String?
) {

    /**
     * True only for the exact, case-sensitive status "update_address"; any other value, including
     * one differing only in case, gives false.
     */
    fun isUpdate() = status == "update_address"

}
