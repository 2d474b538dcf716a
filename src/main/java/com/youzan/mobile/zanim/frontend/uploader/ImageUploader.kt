/*
 * Uploads an image to Qiniu. The source stream is decoded to a bitmap and compressed into bytes,
 * which are wrapped as a one-element stream list with a matching size. The first token and first
 * stream are then posted as a multipart form whose file part reports progress. The Qiniu response
 * passes through an error-checking transformer before it reaches the caller.
 */
package com.youzan.mobile.zanim.frontend.uploader

import android.graphics.BitmapFactory
import app.util.AppHelper
import com.google.gson.Gson
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuErrorCheckTransformer
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuUploadApi
import com.youzan.mobile.zanim.remote.ProgressRequestBody
import com.youzan.mobile.zanim.remote.response.UploadResponse
import com.youzan.mobile.zanim.util.DownloadUtils
import io.reactivex.Observable
import java.io.ByteArrayInputStream
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

internal class ImageUploader(private val argument: MediaUploadArgument) : IMediaUploader() {

  /**
   * Retrofit client for the upload host, created once for each uploader instance.
   */
  val qiniuApi = AppHelper.createRetrofit(StringBuilder("https://upload.qbox.me/")
                                                      .toString()).create(
      QiniuUploadApi::class.java)

  val gson = Gson()

  override fun executeCompressTask(sourceInput: InputStream): Map<String, Any> {
    val bitmap = BitmapFactory.decodeStream(sourceInput)
    val toCompress = DownloadUtils.toCompress(bitmap)
    // The byte array length becomes the single size entry, so the size matches the compressed data
    // rather than the source file.
    return mapOf("data" to listOf(ByteArrayInputStream(toCompress)),
        "size" to listOf(toCompress.size.toLong()))
  }

  override fun executeUploadTask(tokenList: List<String>,
      dataList: List<InputStream>,
      sizeList: List<Long>,
      progressUpdate: (Long, Long) -> Unit): Observable<UploadResponse.Data> {
    // Only index 0 of each list is used, so empty lists throw IndexOutOfBoundsException.
    val token = RequestBody.create(MultipartBody.FORM, tokenList[0])
    // If the stored file type does not parse as a media type, the !! throws before any request is
    // made.
    val filePartBody = ProgressRequestBody(
        MediaType.parse(argument.mediaUrlMessage.fileType)!!,
        sizeList[0],
        progressUpdate,
        dataList[0]
    )
    return qiniuApi.uploadFile(
        token,
        MultipartBody.Part.createFormData(
            "file",
            argument.mediaUrlMessage.fileName,
            filePartBody
        ))
        .compose(QiniuErrorCheckTransformer())
  }

}
