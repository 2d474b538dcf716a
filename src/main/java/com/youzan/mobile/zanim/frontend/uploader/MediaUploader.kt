/*
 * Uploads media from a content URI. It reads the MIME type, size and display name through the
 * content resolver, picks an uploader by type, then zips the token stream with compression run on
 * the computation scheduler. The combined tokens, streams and sizes are uploaded on the io
 * scheduler. Each result is tagged with the upload arguments, and the source stream is closed when
 * the chain terminates.
 */
package com.youzan.mobile.zanim.frontend.uploader

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.youzan.mobile.zanim.remote.response.UploadResponse
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.InputStream

@SuppressLint("CheckResult")
class MediaUploader(private val tokenFetcher: Observable<List<String>>,
    private val updateProgress: (progress: Long, total: Long) -> Unit) {

  fun uploadMedia(
      context: Context,
      uri: Uri,
      type: String,
      meta: Map<String, Any>) : Observable<UploadResponse.Data> {
    val contentResolver = context.contentResolver
    val fileInfo = MediaUrlMessage()
    fileInfo.fileType = contentResolver.getType(uri)

    // Only the first row is read; its size and display name columns fill sourceSize and fileName.
    contentResolver.query(uri, null, null, null, null).use {
      it.moveToFirst()
      val size = it.getColumnIndex(OpenableColumns.SIZE)
      val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
      fileInfo.sourceSize = it.getLong(size)
      fileInfo.fileName = it.getString(nameIndex)
    }
    val sourceInput = contentResolver.openInputStream(uri)

    // toMap copies the metadata, so later changes to the caller's map do not reach this upload.
    val task = MediaUploadArgument(
        uri, fileInfo, meta.toMap())

    // A type other than "voice", "video" or "image" ends here with an error Observable.
    val uploadTask = when (type) {
      "voice" -> VoiceUploader(task)
      "video" -> VideoUploader(context, task)
      "image" -> ImageUploader(task)
      else -> return Observable.error(Throwable("unknown error"))
    }

    // zip waits for both the token list and the compression map, so the upload starts only after
    // both have emitted.
    return Observable.zip<List<String>, Map<String, Any>, Map<String, List<Any>>>(tokenFetcher,
        Observable.just(sourceInput).map { uploadTask.executeCompressTask(sourceInput) }.subscribeOn(Schedulers
        .computation()), BiFunction { tokenList, compressData ->
      mapOf("token" to tokenList,
          "data" to compressData["data"] as List<InputStream>,
          "size" to compressData["size"] as List<Long>)
    })
        .observeOn(Schedulers.io())
        .flatMap { data ->
          uploadTask.executeUploadTask(
              data["token"] as List<String>,
              data["data"] as List<InputStream>,
              data["size"] as List<Long>,
              this.updateProgress)
        }
        .map { result ->
          result.mediaUploadArgs = task
          result
        }
        .doOnTerminate { sourceInput.close() }
  }

}
