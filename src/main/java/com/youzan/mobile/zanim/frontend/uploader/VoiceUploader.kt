/*
 * Uploads a voice file unchanged in a single multipart request. executeCompressTask does no
 * processing: it returns the source stream and its recorded size as one-entry "data" and "size"
 * lists. executeUploadTask sends entry 0 with the first token, wrapped so progressUpdate reports
 * bytes as they are written, and passes the response through QiniuErrorCheckTransformer.
 */
package com.youzan.mobile.zanim.frontend.uploader

import app.util.AppHelper
import com.google.gson.Gson
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuErrorCheckTransformer
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuUploadApi
import com.youzan.mobile.zanim.remote.ProgressRequestBody
import com.youzan.mobile.zanim.remote.response.UploadResponse
import io.reactivex.Observable
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

internal class VoiceUploader(private val argument: MediaUploadArgument) : IMediaUploader() {
    /**
     * Each uploader instance builds its own Retrofit client for the upload host.
     */
    val qiniuApi = AppHelper.createRetrofit("https://upload.qbox.me/").create(QiniuUploadApi::class.java)
    val gson = Gson()

    override fun executeCompressTask(sourceInput: InputStream): Map<String, Any> {
        return mapOf("data" to listOf(sourceInput),
                "size" to listOf(argument.mediaUrlMessage.sourceSize))
    }

    override fun executeUploadTask(tokenList: List<String>,
                                   dataList: List<InputStream>,
                                   sizeList: List<Long>,
                                   progressUpdate: (Long, Long) -> Unit): Observable<UploadResponse.Data> {
        val videoToken = RequestBody.create(MultipartBody.FORM, tokenList[0])
        // fileType must be a media type that MediaType.parse accepts, since a null result fails
        // the non-null assertion here.
        val videoFile = ProgressRequestBody(
                MediaType.parse(argument.mediaUrlMessage.fileType)!!,
                sizeList[0],
                progressUpdate,
                dataList[0]
        )
        val videoPartFile = MultipartBody.Part.createFormData("file",
                argument.mediaUrlMessage.fileName, videoFile)
        return qiniuApi.uploadFile(videoToken, videoPartFile)
                .compose(QiniuErrorCheckTransformer())
    }
}
