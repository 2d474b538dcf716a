/*
 * Gson-mapped message body holding a text message and a list of FAQ entries, with both fields
 * defaulting to empty values.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

/**
 * 消息 - 常见问题
 *
 */
data class MessageFAQ(
        // 消息
        @SerializedName("message")
        val message: String = "",
        // 常见问题
        @SerializedName("faq_items")
        val faqList: List<FAQEntity> = ArrayList()
) {
    /**
     * Each FAQ entry defaults its id to 0 and its keyword and title to empty strings.
     */
    data class FAQEntity(
            // 问题ID
            @SerializedName("faq_id")
            val id: Long = 0,

            // faq关联关键词
            @SerializedName("keyword")
            val keyword: String = "",

            // 标题
            @SerializedName("title")
            val title: String = ""
    )
}
