/*
 * Uploads an image picked by content Uri. The image is re-encoded as JPEG under about 1 MB while
 * an upload token is fetched from the gateway in parallel. Both are then sent as one multipart
 * request to a separate upload host through its own Retrofit instance. Listener calls reach the
 * main thread. Start fires when the token request is subscribed, progress comes from the request
 * body, and finish or error come from the chain's end. The Uri's stream is opened eagerly and
 * closed when the chain completes or fails.
 */
package app.upload

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.remote.rx.transform.ErrorMappingTransformer
import app.remote.rx.transform.RemoteTransformer
import app.util.AppHelper
import com.youzan.mobile.youzanke.util.TokenResponse
import com.youzan.mobile.youzanke.util.UpLoaderService
import com.youzan.mobile.youzanke.util.UploadResponse
import com.youzan.mobile.zanim.remote.ProgressRequestBody
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ImageUploader {

    interface UploadListener {
        fun startUpLoad()
        fun uploading(written: Long, total: Long)
        fun uploadFinish(fileUrl: String)
        fun uploadError(msg: String?)
    }

    fun upload(context: Context, uri: Uri?, upLoadListener: UploadListener) {

        // A null uri returns silently, and no listener method is called.
        if (null == uri) {
            return
        }

        // Opened before any subscription. StreamCloser closes it only when the chain terminates.
        val inputStream = context.contentResolver.openInputStream(uri)

        val tokenService: UpLoaderService = AppHelper.createGatewayService(UpLoaderService::class.java)

        // Both RxJava 1 and RxJava 2 call adapters are registered, so either return style on
        // UpLoaderService can be resolved.
        val retrofit = Retrofit.Builder()
                .client(AppHelper.getHttpClient())
                .baseUrl("https://upload.qiniup.com")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

        val uploadService: UpLoaderService = retrofit.create(UpLoaderService::class.java)

        // A null path throws here, before the listener is told anything.
        val path: String = uri.path!!

        // Example: "/external/images/photo.jpg" gives k=16 and l=22, so fileName is "photo". "a.b"
        // gives k=-1 and l=1, so it is "a". A path without a dot after the last slash gives "".
        var k = path.lastIndexOf("/")
        val l = path.indexOf(".", k + 1)

        val fileName = if (k != -1 && l != -1) {
            k += 1
            path.substring(k, l)
        } else if (l != -1) {
            path.substring(0, l)
        } else {
            ""
        }

        val progressCallback = ProgressCallback(upLoadListener)

        // Compression is deferred until zip subscribes, and then runs on the io scheduler.
        val imageSource = Observable.just(inputStream)
                .map(BitmapCompressor)
                .subscribeOn(Schedulers.io())

        // zip waits for both the token and the compressed image and emits a single map. A failure
        // in either goes straight to ErrorHandler. The upload itself is moved to io by observeOn.
        Observable.zip(tokenService.uploadToken("app_public")
                .doOnSubscribe(StartCallback(upLoadListener))
                .compose(RemoteTransformer(context))
                .map(TokenExtractor)
                .subscribeOn(Schedulers.io()), imageSource, TokenDataCombiner)
                .observeOn(Schedulers.io())
                .flatMap(UploadFunction(progressCallback, uploadService, fileName, context))
                .map(ResponseDataExtractor)
                .doOnTerminate(ActionRunnable(StreamCloser(inputStream)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SuccessHandler(upLoadListener), ErrorHandler(upLoadListener))
    }

    /**
     * A null token or response makes the cast throw, which routes the chain to ErrorHandler.
     */
    object TokenExtractor : Function<TokenResponse, String> {
        override fun apply(t: TokenResponse): String {
            Log.e("UpLoaderUtil", "token =>" + t.response?.token)
            return t.response?.token as String
        }
    }

    /**
     * Produces the "token", "data" and "size" keys that UploadFunction reads back by casting.
     */
    object TokenDataCombiner : BiFunction<String, Map<String, Any>, Map<String, Any>> {
        override fun apply(token: String, compressData: Map<String, Any>): Map<String, Any> {
            return mapOf("token" to token, "data" to compressData["data"] as InputStream, "size" to compressData["size"] as Long)
        }
    }

    /**
     * The loop runs while size/1024 > 1024 in integer division. So 1,049,600 bytes (1025 KB)
     * re-encodes, and 1,049,599 bytes stops. Successive passes use qualities 100, 50, 0. If
     * decodeStream cannot decode the stream it returns null, and compress then throws.
     */
    object BitmapCompressor : Function<InputStream, Map<String, Any>> {
        override fun apply(inputStream: InputStream): Map<String, Any> {

            var bitmap = BitmapFactory.decodeStream(inputStream)
            val baos = ByteArrayOutputStream()
            var options = 100
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)

            // re-encode with lower JPEG quality while the result is larger than 1 MB
            while (baos.toByteArray().size / 1024 > 1024) {
                baos.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
                options -= 50
            }

            val byteArray: ByteArray = baos.toByteArray()

            val byteArrayInputStream = ByteArrayInputStream(byteArray)

            // Size is stored as a Long because TokenDataCombiner and UploadFunction cast it to
            // Long.
            val result = mapOf(Pair("data", byteArrayInputStream), Pair("size", byteArray.size.toLong()))
            return result
        }
    }

    /**
     * doOnSubscribe can run off the main thread, so the start callback is posted to the main
     * looper.
     */
    class StartCallback(val listener: UploadListener?) : Consumer<Disposable> {
        override fun accept(t: Disposable?) {
            Handler(Looper.getMainLooper())
                    .post(StartRunnable(this))
        }
    }

    /**
     * ProgressRequestBody calls this as bytes are written. Each update is posted separately to the
     * main looper.
     */
    class ProgressCallback(val listener: UploadListener?) : (Long, Long) -> Unit {
        override fun invoke(written: Long, total: Long) {
            Handler(Looper.getMainLooper())
                    .post(ProgressRunnable(this, total, written))
        }
    }

    /**
     * Sends the token as a form field and the compressed JPEG as the "file" part, named by
     * fileName (possibly ""). A null service or context throws on first use.
     */
    class UploadFunction(private val progressCallback: ProgressCallback, private val service: UpLoaderService?, private val fileName: String?, private val context: Context?) : Function<Map<String, Any>, Observable<UploadResponse>> {
        override fun apply(t: Map<String, Any>): Observable<UploadResponse> {

            val token = t["token"] as String

            val inputStream = t["data"] as InputStream
            val dataSize = t["size"] as Long

            val mediaType = MediaType.parse("image/jpeg")
            val progressRequestBody = ProgressRequestBody(mediaType!!,
                    dataSize,
                    progressCallback,
                    inputStream)
            return service!!.uploadFile(MultipartBody.Part.createFormData("token", token),
                    MultipartBody.Part.createFormData("file", fileName, progressRequestBody))
                    .compose(ErrorMappingTransformer(context!!))
        }
    }

    object ResponseDataExtractor : Function<UploadResponse, UploadResponse.Data> {
        override fun apply(t: UploadResponse): UploadResponse.Data {
            return t.data
        }
    }

    /**
     * Closes the Uri's original stream, not the compressed byte stream.
     */
    class StreamCloser(val stream: InputStream) : () -> Unit {
        override fun invoke() {
            stream.close()
        }
    }

    /**
     * Runs on the main thread because of observeOn. A null listener, data or URL throws here.
     */
    class SuccessHandler(val listener: UploadListener?) : Consumer<UploadResponse.Data> {
        override fun accept(t: UploadResponse.Data?) {
            listener!!.uploadFinish(t!!.attachmentFullUrl!!)
        }
    }

    /**
     * Logs the failure, then forwards its message, which may be null, to the listener.
     */
    class ErrorHandler(val listener: UploadListener?) : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Log.e("UpLoaderUtil", t!!.localizedMessage ?: t.toString())
            t.printStackTrace()

            listener!!.uploadError(t.message)
        }
    }
}
