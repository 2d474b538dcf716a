package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

/**
 * Shipping address before or after an address change (MessageModifyOrder).
 */
data class OrderShippingAddress(
        @SerializedName("address_id") val addressId: Long = 0L,
        @SerializedName("province") val province: String? = null,
        @SerializedName("city") val city: String? = null,
        @SerializedName("district") val district: String? = null,
        @SerializedName("detail") val detail: String? = null,
        @SerializedName("country") val country: String? = null,
        @SerializedName("postal_code") val postalCode: String? = null,
        @SerializedName("receiver_name") val receiverName: String? = null,
        @SerializedName("receiver_tel") val receiverTel: String? = null
)
