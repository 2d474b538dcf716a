/*
 * Gson body holding an id and a type, serialised under the short key t.
 */
package com.youzan.mobile.zanim.model

import com.google.gson.annotations.SerializedName

data class EvaluationWeChatSendModel(
        @SerializedName("id") var id: Int,
        @SerializedName("t") var type: Int)
