/*
 * Bundles the source URI, its file details and the caller's metadata for one upload.
 */
package com.youzan.mobile.zanim.frontend.uploader

import android.net.Uri

data class MediaUploadArgument(val uri: Uri,
    val mediaUrlMessage: MediaUrlMessage,
    val meta: Map<String, Any>
)
