/*
 * Gson-mapped pair of a record id and a reply kind id, both nullable and defaulting to zero.
 */
package com.youzan.mobile.zanim.frontend.conversation.model

import com.google.gson.annotations.SerializedName

data class EvaluationResult(
        @SerializedName("recordId")
        var recordId: Long? = 0L,
        @SerializedName("replyKindId")
        var replyKindId: Long? = 0L
)
