/*
 * Appends a fixed image query suffix to each message's fan and sender avatar URLs, changing the
 * messages in place.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.model.Message

import io.reactivex.functions.Consumer

internal object AvatarSizeSuffixer : Consumer<List<Message>> {

    private const val SUFFIX = "?imageView2/2/w/80/h/80"

    override fun accept(list: List<Message>) {
        list.forEach { message ->
            if (message.fansAvatar != null) {
                // The contains check stops the suffix from being appended twice when a message
                // passes through more than once; null avatars are skipped.
                if (message.fansAvatar?.contains("imageView2/2/w/80/h/80") != true) {
                    message.fansAvatar += SUFFIX
                }
            }
            if (message.senderAvatar != null) {
                if (message.senderAvatar?.contains("imageView2/2/w/80/h/80") != true) {
                    message.senderAvatar += SUFFIX
                }
            }
        }
    }
}
