/*
 * Scans message text for markdown links and images, turning each match into a typed element and
 * wrapping them with the original text. Images keep their URL as content; links keep a
 * text-and-url pair.
 */
package com.youzan.mobile.zanim.frontend

import com.youzan.mobile.zanim.model.message.MarkdownElement
import com.youzan.mobile.zanim.model.message.MessageMarkdown

import java.util.regex.Pattern

object MarkdownPatterMatcher {

    fun matcher(content: String): MessageMarkdown {
        val list = ArrayList<MarkdownElement>()
        // Matches an optional '!' then [text](target), lazily, so consecutive links are found
        // separately.
        val pattern = Pattern.compile("[!]{0,1}\\[((?:[^\\]]|\\]|\\[)+?)\\]\\(((?:[^\\)]|\\)|\\()+?)\\)")
        val matcher = pattern.matcher(content)
        while (matcher.find()) {
            val matched = content.substring(matcher.start(), matcher.end())
            // Image content drops the leading '![alt](' (otherwise the nine characters of
            // '![image](') and the trailing ')'.
            if (matched.startsWith("![") || matched.contains("![image](")) {
                list.add(
                    MarkdownElement(
                        MarkdownElementType.Markdown_Image,
                        matched.substring(if (matched.startsWith("![")) matched.indexOf("](") + 2 else 9, matched.length - 1),
                        matched
                    )
                )
            } else {
                val index = matched.indexOf("](")
                if (index < 0) continue
                val text = matched.subSequence(1, index)
                val url = matched.subSequence(index + 2, matched.length - 1)
                list.add(
                    MarkdownElement(
                        MarkdownElementType.Markdown_PlainText,
                        Pair(text, url),
                        matched
                    )
                )
            }
        }
        return MessageMarkdown(
            list,
            content
        )
    }
}
