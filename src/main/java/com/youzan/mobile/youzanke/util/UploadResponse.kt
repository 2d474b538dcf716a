/*
 * Gson model of a file-upload reply whose "data" object describes the stored attachment, with its
 * file path, URLs, id, size, title, creation time, extension and thumbnail. @Keep keeps the field
 * names that reflection relies on.
 */
package com.youzan.mobile.youzanke.util

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class UploadResponse : BaseResponse() {

    @SerializedName("data")
    lateinit var data: Data

    @Keep
    data class Data(
        @SerializedName("attachment_file")
        var attachmentFile: String? = null,
        @SerializedName("attachment_full_url")
        var attachmentFullUrl: String? = null,
        @SerializedName("attachment_id")
        var attachmentId: Long = 0,
        @SerializedName("attachment_size")
        var attachmentSize: Long = 0,
        @SerializedName("attachment_title")
        var attachmentTitle: String? = null,
        @SerializedName("attachment_url")
        var attachmentUrl: String? = null,
        @SerializedName("create_time")
        var createTime: String? = null,
        @SerializedName("file_ext")
        var fileExt: String? = null,
        @SerializedName("thumb_file")
        var thumbFile: String? = null,
        @SerializedName("thumb_url")
        var thumbUrl: String? = null,
        @SerializedName("meta")
        var meta: String = "{}"
    )
}
