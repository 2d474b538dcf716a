/*
 * One markdown piece: integer type, parsed content of any type, source text.
 */
package com.youzan.mobile.zanim.model.message

data class MarkdownElement(
        val elementType: Int,
        val content: Any?,
        val sourceContent: String
)
