/*
 * Gson model holding a question, an auto flag and a list of invite types, each read from the JSON
 * key named in its annotation.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName

data class Response(

	@field:SerializedName("inviteTypeList")
	val inviteTypeList: List<InviteTypeListItem>,

	@field:SerializedName("question")
	val question: String = "",

	@field:SerializedName("isAuto")
	val isAuto: Boolean = false
)
