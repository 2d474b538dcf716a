/*
 * No-op success callback for the mark-read request. The response map is ignored.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

/**
 * 标记已读成功回调
 */
object MarkReadSuccess : Consumer<Map<String, Any?>> {
    override fun accept(response: Map<String, Any?>?) {
        // 已读标记成功
    }
}
