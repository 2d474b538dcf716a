/*
 * Puts a video response's two tokens into a list in a fixed order. Index 0 holds the image token
 * and index 1 the video token.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.VideoResponse
import io.reactivex.functions.Function

/**
 * 从 VideoResponse 提取 Token 到 List 的函数
 */
object ImageVideoTokenMapper : Function<VideoResponse, List<String>> {
    override fun apply(t: VideoResponse): List<String> {
        return listOf(t.token.imageToken, t.token.videoToken)
    }
}
