package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuErrorCheckTransformer
import com.youzan.mobile.zanim.remote.ProgressRequestBody
import com.youzan.mobile.zanim.remote.response.UploadResponse

import io.reactivex.Observable
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

import java.io.InputStream

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Uploads the media through qiniuApi and emits the response of the last upload. The Ref holders
 * are shared with the follow-up step.
 */
internal class QiniuMediaUploadFunction(val presenter: ConversationPresenter,
                                                      val messageType: String,
                                                      val fileThumbName: Ref.ObjectRef<String>,
                                                      val thumb: Ref.ObjectRef<String>,
                                                      val fileType: String,
                                                      val updateProgress: ((Long, Long) -> Unit)?,
                                                      val fileName: Ref.ObjectRef<String>) :
        Function<Map<String, *>, Observable<UploadResponse.Data>> {

    override fun apply(zipped: Map<String, *>): Observable<UploadResponse.Data> {
        // Here's the tricky part.
        // zipped holds a list under each of `token`, `data` and `size`, like: [token-1, token-2],
        // and the lists line up by index.
        // If `messageType` is video, first token should be used for uploading thumbnail, second
        // for video itself. Otherwise, just the file itself. Use the index of these list to grab
        // proper element of the correlated lists.
        val tokenList = zipped["token"] as List<String>
        val dataList = zipped["data"] as List<InputStream>
        val sizeList = zipped["size"] as List<Long>

        // These cells are filled by the video follow-up step, not read before it runs.
        var streamRef = Ref.ObjectRef<InputStream>()
        var sizeRef = Ref.LongRef()
        var filePartBodyRef = Ref.ObjectRef<ProgressRequestBody>()
        // For video, index 0 is the thumbnail, sent as image/jpeg with no progress callback;
        // flatMap then uploads index 1, and only that second response is emitted.
        return if (messageType == "video") {
            filePartBodyRef.element = ProgressRequestBody(MediaType.parse("image/jpeg")!!,
                    sizeList[0], null, dataList[0])
            val prepareTokenPart1 = RequestBody.create(MultipartBody.FORM, tokenList[0])
            presenter.qiniuApi.uploadFile(prepareTokenPart1,
                    MultipartBody.Part.createFormData("file", fileThumbName.element,
                            filePartBodyRef.element))
                    .compose(QiniuErrorCheckTransformer())
                    .flatMap(QiniuVideoAfterThumbnailUpload(this, streamRef, dataList, sizeRef, sizeList, filePartBodyRef, tokenList))
        } else {
            // Other types send a single file using index 0 of each list with progress reported;
            // any further entries are ignored.
            val prepareTokenPart2 = RequestBody.create(MultipartBody.FORM, tokenList[0])
            // MediaType.parse returns null for an unparseable fileType, which makes the !! throw
            // here.
            filePartBodyRef.element = ProgressRequestBody(MediaType.parse(fileType)!!,
                    sizeList[0], updateProgress, dataList[0])

            presenter.qiniuApi.uploadFile(prepareTokenPart2,
                    MultipartBody.Part.createFormData("file", fileName.element,
                            filePartBodyRef.element))
                    .compose(QiniuErrorCheckTransformer())
        }
    }
}
