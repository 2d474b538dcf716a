/*
 * Second stage of a video upload, applied through flatMap to the thumbnail upload's response. It
 * writes the thumbnail URL into the parent's shared thumb holder. It then uploads the video with
 * the second token, stream and size from the parent's lists and returns that upload checked by
 * QiniuErrorCheckTransformer.
 */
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

internal class QiniuVideoAfterThumbnailUpload(private val parent: QiniuMediaUploadFunction,
                                                            private val streamRef: Ref.ObjectRef<InputStream>,
                                                            private val dataList: List<InputStream>,
                                                            private val sizeRef: Ref.LongRef,
                                                            private val sizeList: List<Long>,
                                                            private val filePartBodyRef: Ref.ObjectRef<ProgressRequestBody>,
                                                            private val tokenList: List<String>) :
        Function<UploadResponse.Data, Observable<UploadResponse.Data>> {
    override fun apply(thumbResponse: UploadResponse.Data): Observable<UploadResponse.Data> {
        // If attachmentFullUrl is null, this throws, and RxJava routes that to onError before the
        // video upload starts.
        parent.thumb.element = thumbResponse.attachmentFullUrl!!

        // Index 1 is the video and index 0 was the thumbnail, so every list needs at least two
        // entries.
        streamRef.element = dataList[1]
        sizeRef.element = sizeList[1]
        // Unlike the thumbnail body, this one gets updateProgress, so progress is reported only
        // for the video.
        filePartBodyRef.element = ProgressRequestBody(MediaType.parse(parent.fileType)!!,
                sizeRef.element, parent.updateProgress, streamRef.element)
        val prepareTokenPart2 = RequestBody.create(MultipartBody.FORM, tokenList[1])
        return parent.presenter.qiniuApi.uploadFile(prepareTokenPart2,
                MultipartBody.Part.createFormData("file", parent.fileName.element,
                        filePartBodyRef.element))
                .compose(QiniuErrorCheckTransformer())
    }
}
