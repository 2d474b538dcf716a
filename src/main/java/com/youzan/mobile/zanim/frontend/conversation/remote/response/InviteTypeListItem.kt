/*
 * Gson model of one invite type: its close flag, its answer list and an integer type code that
 * defaults to zero.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName

data class InviteTypeListItem(
        //是否关闭就不邀请了
        @SerializedName("isClose") val isClose: Boolean = false,
        @SerializedName("answerList") val answerList: List<AnswerListItem>,
        @SerializedName("type") val type: Int = 0
)
