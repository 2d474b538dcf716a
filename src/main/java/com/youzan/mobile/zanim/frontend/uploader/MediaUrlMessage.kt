/*
 * Carries a media file's byte size, name and media type for uploading.
 */
package com.youzan.mobile.zanim.frontend.uploader

data class MediaUrlMessage(
        var sourceSize: Long = 0,
        var fileName: String = "",
        var fileType: String = ""
)
