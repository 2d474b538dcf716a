/*
 * Contract for sending text, media by Uri with a type and optional extra fields, and stickers.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import app.sticker.model.Sticker

import android.net.Uri

interface IMessageSender {
    fun sendTextMessage(text: String)
    fun sendMediaMessage(uri: Uri, type: String, customFields: Map<String, Any?> = emptyMap())
    fun sendSticker(sticker: Sticker)
}
