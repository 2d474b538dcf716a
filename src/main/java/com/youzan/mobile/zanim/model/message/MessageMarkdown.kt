package com.youzan.mobile.zanim.model.message

/**
 * markdown消息体
 */
data class MessageMarkdown(
        val elements: List<MarkdownElement>,
        val source:String
)
