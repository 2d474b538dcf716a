/*
 * Uploads a video, preceded by a JPEG cover image when one can be produced. executeCompressTask
 * builds the cover either from an image url found for the video's path or from a frame of the
 * video. It returns "data" and "size" lists holding the cover first and the video second, or the
 * video alone if frame extraction throws. executeUploadTask expects its lists in that order: with
 * one entry it sends only the video; with two it uploads the cover, then the video, and stores the
 * cover's url on the video's response. fileThumbName is written by the compress step and read by
 * the upload step, so compression must run first.
 */
package com.youzan.mobile.zanim.frontend.uploader

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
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

internal class VideoUploader(
        val context: Context,
        private val argument: MediaUploadArgument
) : IMediaUploader() {

    /**
     * Each uploader instance builds its own Retrofit client for the upload host.
     */
    val qiniuApi = AppHelper.createRetrofit("https://upload.qbox.me/").create(QiniuUploadApi::class.java)
    val gson = Gson()
    /**
     * Name of the cover's multipart part; stays empty if executeUploadTask runs before
     * executeCompressTask.
     */
    private var fileThumbName = ""

    override fun executeCompressTask(sourceInput: InputStream): Map<String, Any> {
        val videoUri = argument.uri
        val contentResolver = context.contentResolver
        val mediaUrl = DownloadUtils.getFileImgUrl(videoUri.path)
        val url = DownloadUtils.getFileImgUrl(videoUri.path)
        // An empty url selects the branch that reads a frame from the video instead.
        return if (url.isNotEmpty()) {
            // The cover's name comes from the url that was found.
            fileThumbName = DownloadUtils.getExtensionFile(mediaUrl)
            // Thumbnail decoded from the image url found for this path
            val bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(Uri.parse(url)))
            val data = DownloadUtils.toCompress(bitmap)
            // Index 0 is the cover and index 1 the video, in both lists, matching the indexes
            // executeUploadTask reads.
            mapOf("data" to listOf(ByteArrayInputStream(data), sourceInput),
                    "size" to listOf(data.size.toLong(), argument.mediaUrlMessage.sourceSize))
        } else {
            // Thumbnail taken from a frame of the video
            val retriever = MediaMetadataRetriever()
            try {
                // The cover is named after the video's file name, as returned by getFileName, with
                // ".jpg" appended.
                fileThumbName = DownloadUtils.getFileName(argument.mediaUrlMessage.fileName) + ".jpg"
                // An unreadable uri makes this throw IllegalArgumentException, caught below.
                retriever.setDataSource(context, videoUri)
                val bitmap = retriever.frameAtTime
                val data = DownloadUtils.toCompress(bitmap)
                mapOf("data" to listOf(ByteArrayInputStream(data), sourceInput),
                        "size" to listOf(data.size.toLong(), argument.mediaUrlMessage.sourceSize))
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                // With only the video left, the one-entry lists send executeUploadTask down its
                // single-upload path.
                mapOf("data" to listOf(sourceInput),
                        "size" to listOf(argument.mediaUrlMessage.sourceSize))
            } finally {
                // Catching errors from release keeps a failure while freeing the retriever from
                // replacing the map already chosen for return.
                try {
                    retriever.release()
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }

            }
        }
    }

    override fun executeUploadTask(tokenList: List<String>,
                                   dataList: List<InputStream>,
                                   sizeList: List<Long>,
                                   progressUpdate: (Long, Long) -> Unit): Observable<UploadResponse.Data> {
        if (dataList.size == 1) {
            // No frame could be read: the video goes up alone, without a cover.
            val videoRequest = ProgressRequestBody(MediaType.parse(argument.mediaUrlMessage.fileType)!!,
                    sizeList[0], progressUpdate, dataList[0])
            // The single upload uses the last token in tokenList.
            return qiniuApi.uploadFile(RequestBody.create(MultipartBody.FORM, tokenList.last()),
                    MultipartBody.Part.createFormData("file", argument.mediaUrlMessage.fileName, videoRequest))
                    .compose(QiniuErrorCheckTransformer())
        }
        // No progress callback for the cover, so progressUpdate reports only the video's bytes.
        val thumbRequest = ProgressRequestBody(
                MediaType.parse("image/jpeg")!!,
                sizeList[0],
                null,
                dataList[0]
        )
        // The cover uses the first token and the video, below, the second.
        val thumbToken = RequestBody.create(MultipartBody.FORM, tokenList[0])
        val thumbPart = MultipartBody.Part.createFormData("file",
                fileThumbName, thumbRequest)
        //First step, uploading thumbnail.
        //Second step, uploading video media file.
        return qiniuApi.uploadFile(thumbToken, thumbPart).compose(QiniuErrorCheckTransformer())
                .flatMap { response ->
                    //save thumbnail uri
                    val thumbUrl = response.attachmentFullUrl!!
                    //Thumbnail uploaded successfully, uploading video media file.
                    val videoRequest = ProgressRequestBody(MediaType.parse(argument.mediaUrlMessage.fileType)!!,
                            sizeList[1],
                            progressUpdate,
                            dataList[1])
                    val videoToken = RequestBody.create(MultipartBody.FORM, tokenList[1])
                    val videoPart = MultipartBody.Part.createFormData("file",
                            argument.mediaUrlMessage.fileName, videoRequest)
                    // This request is made only after the cover upload emits; if the cover upload
                    // fails, the error ends the chain and the video is never sent.
                    qiniuApi.uploadFile(videoToken, videoPart).compose(QiniuErrorCheckTransformer())
                            .doOnNext { uploadData ->
                                uploadData.videoCoverUri = thumbUrl
                            }
                }
    }
}
