/*
 * Builds and sends analytics events for the IM SDK. Analysis holds the event names, and the pair
 * helpers supply the shop id, user id and source type. The Context and Fragment extensions both
 * call imAnalysisTrackInternal, which fills in default params before handing the event to the
 * Analytics builder.
 */
package com.youzan.mobile.zanim

import analytics.tracking.Analytics
import android.content.Context
import androidx.fragment.app.Fragment
import com.youzan.mobile.zanim.state.AdminIdStore

object Analysis {

     @JvmField var ZIM_PV_PAGE: String = "ZIM_PV_PAGE"
     @JvmField var ZIM_CAMERA_CLICK: String = "ZIM_CAMERA_CLICK"
     @JvmField var ZIM_TRANSFORM_CLICK: String = "ZIM_TRANSFORM_CLICK"
     @JvmField var ZIM_QUICK_REPLY_CLICK: String = "ZIM_QUICK_REPLY_CLICK"
     @JvmField var ZIM_VIDEOCAMERA_CLICK: String = "ZIM_VIDEOCAMERA_CLICK"
     @JvmField var ZIM_VIDEOMESSAGE_PLAY_CLICK: String = "ZIM_VIDEOMESSAGE_PLAY_CLICK"
     @JvmField var ZIM_VIDEOMESSAGE_SEND_TRANSCRIBE: String = "ZIM_VIDEOMESSAGE_SEND_TRANSCRIBE"
     @JvmField var ZIM_VIDEOMESSAGE_SEND_ALBUM: String = "ZIM_VIDEOMESSAGE_SEND_ALBUM"
     @JvmField var ZIM_EMOJI_CLICK: String = "ZIM_EMOJI_CLICK"
     const val ZIM_CUSTOM_EMOTICON_CLICK: String = "ZIM_CUSTOM_EMOTICON_CLICK"
     const val ZIM_SOCKET_DISCONNECT: String = "ZIM_SOCKET_DISCONNECT"
}

fun getAnalysisKdtIdPair(): Pair<String, String> {
    // When AdminIdStore has no shop id, a fixed placeholder label is sent instead, so the key is
    // always present.
    return Pair("kdtid", AdminIdStore.kdtId ?: "未知")
}

fun getAnalysisSourceTypePair(): Pair<String, String> {
    return Pair("sourceType", "ZIMSDK")
}

fun getAnalysisUserIdPair(): Pair<String, String> {
    // Uses the same placeholder fallback as the shop id when no admin id is stored.
    return Pair("userid", AdminIdStore.adminId ?: "未知")
}

fun Context.imAnalysisTrack(eventId: String, params: Map<String, Any>? = null) {
    imAnalysisTrackInternal(this, eventId, params)
}

fun imAnalysisTrackInternal(context: Context, eventId: String, params: Map<String, Any>? = null) {
    // Without params the shop, user and source are attached; otherwise only the source type is added when missing
    val finalParams: Map<String, Any> = when {
        params == null -> mutableMapOf(getAnalysisKdtIdPair(), getAnalysisUserIdPair(), getAnalysisSourceTypePair())
        // The source pair goes in first, then putAll copies the caller's params. A caller map such
        // as {"a" to 1} becomes {sourceType=ZIMSDK, a=1}.
        !params.containsKey("sourceType") -> mutableMapOf<String, Any>(getAnalysisSourceTypePair()).apply { putAll(params) }
        else -> params
    }
    val builder = Analytics.with(context).event(eventId)
    // The params are attached to the builder's event info before track() sends the event.
    builder.eventInfo.params = finalParams
    builder.track()
}

fun Fragment.imAnalysisTrack(eventId: String, params: Map<String, Any>? = null) {
    // The hosting activity is used as the Context, so the fragment must be attached when this is
    // called.
    imAnalysisTrackInternal(activity as Context, eventId, params)
}
