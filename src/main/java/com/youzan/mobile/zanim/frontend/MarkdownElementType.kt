/*
 * Type codes for parsed markdown elements: links and images.
 */
package com.youzan.mobile.zanim.frontend

object MarkdownElementType {
    const val Markdown_PlainText = 1
    const val Markdown_Image = 2
}
