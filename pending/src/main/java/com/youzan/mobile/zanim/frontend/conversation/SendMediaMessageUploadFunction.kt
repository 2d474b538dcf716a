/*
 * Runs after a media upload: it turns the upload response into the extra text of the outgoing
 * message and returns the presenter's socket send for it. Image and voice put size or duration
 * into the upload URL's fragment, video serializes a MessageVideo to JSON and also rewrites the
 * local entity's meta, and any other type gets an empty fragment. sourceSize and thumb are mutable
 * holders whose contents are read only when apply runs.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.analysisKdtIdPair
import com.youzan.mobile.zanim.analysisSourceTypePair
import com.youzan.mobile.zanim.analysisUserIdPair
import com.youzan.mobile.zanim.ext.toBuilder
import com.youzan.mobile.zanim.imAnalysisTrackInternal
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.message.MessageVideo
import com.youzan.mobile.zanim.remote.response.UploadResponse
import com.youzan.mobile.zanim.util.DownloadUtils
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class SendMediaMessageUploadFunction(  // ktlint-disable
    val presenter: ConversationPresenter,
    val messageType: String,
    val uri: Uri,
    val sourceSize: Ref.LongRef,
    val thumb: Ref.ObjectRef<String>,
    val requestId: String,
    val message: Message
) : Function<UploadResponse.Data, Observable<Message>> {
    override fun apply(t: UploadResponse.Data): Observable<Message> {
        val url = t.attachmentFullUrl

        // Gson decodes untyped JSON numbers as Double, which is why width and height are cast to
        // Double and then truncated, e.g. 1080.0 becomes 1080.
        val metaType = presenter.gson.fromJson<Map<String, Any>>(t.meta, object : TypeToken<Map<String, Any>>() {}.type)
        val finalExtra = when (messageType) {
            "image" -> {
                "width=${(metaType["width"] as Double).toInt()}&height=${(metaType["height"] as Double).toInt()}"
            }
            "voice" -> {
                // These unchecked casts throw when the key is missing or holds another type.
                val audio = metaType["audio"] as Map<String, Any>
                "duration=${audio["duration"]}"
            }
            "video" -> {
                val file = uri.encodedPath
                // url!! throws here if the response has no attachmentFullUrl, before any later
                // video step runs.
                DownloadUtils.interactionName(file, url!!)
                val validTimeInterval = presenter.configResponse.value?.response?.validTimeInterval
                val videoAttachment = metaType["video"] as Map<String, Any>

                val duration = videoAttachment["duration"] as String
                // toInt() throws NumberFormatException unless getFileName returns plain digits.
                val durationInt = DownloadUtils.getFileName(duration).toInt()

                // Long integer division truncates, e.g. 5000 / 1024 gives 4; this one value is
                // both tracked and stored as the video size.
                val fileSize = sourceSize.element / 1024
                val app = presenter.app
                app.imAnalysisTrackInternal(
                    Analysis.ZIM_VIDEOMESSAGE_SEND_TRANSCRIBE, mapOf(
                        analysisUserIdPair,
                        analysisKdtIdPair,
                        analysisSourceTypePair,
                        "size" to fileSize
                    )
                )
                val videoData = MessageVideo(
                    url,
                    thumb.element,
                    fileSize.toDouble(),
                    durationInt
                )
                // The entity with this requestId gets its whole meta replaced by this single
                // CONTENT_DATA entry, and this happens before the socket send below is started.
                val contentData = mapOf("CONTENT_DATA" to videoData).toMap()
                presenter.dataSource?.replaceMessage(
                    predicate = { it.message.requestId == requestId },
                    replace = { oldMessage -> oldMessage.copy(meta = contentData) }
                )
                // For video this JSON string, not a URL fragment, becomes the message's extra.
                Factory.get().gson.toJson(
                    MessageVideo(
                        url,
                        thumb.element,
                        fileSize.toDouble(),
                        durationInt
                    )
                )
            }
            else -> {
                ""
            }
        }

        // Other types send the upload URL with finalExtra as its fragment, e.g.
        // width=1080&height=1920 after the hash.
        return if (messageType == "video") {
            presenter.socketApi.sendMessage(message.copy(extra = finalExtra), presenter.channel)
        } else {
            presenter.socketApi.sendMessage(
                message.copy(extra = Uri.parse(url).toBuilder().fragment(finalExtra).build().toString()),
                presenter.channel
            )
        }
    }
}
