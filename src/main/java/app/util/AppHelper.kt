/*
 * Collects static helpers for Java and Kotlin callers: JSON result envelopes, token and app-id
 * storage in the "ovulaSharePreferences" file, image decode, compress and rotate into cache files,
 * HTTP and Retrofit setup, patch signature checks, and a runtime-permission flow. One OkHttpClient
 * is shared under a lock on HttpClientHolder's class object, and every Retrofit built here takes
 * whatever client is current at build time. Three Retrofit instances are cached lazily in fields.
 * The permission flow runs checkCaller first, then asks the system through
 * requestPermissionsCompat, and then onRequestPermissionsResult reports to the caller's
 * PermissionCallback and runs its PermissionRequest2 methods by reflection.
 */
package app.util

import app.network.RetrofitHolder
import app.network.HttpClientHolder
import app.network.interceptor.NetworkInterceptor
import app.remote.exception.ApiException
import app.share.model.BaseShareParams
import app.share.ImageDownloadCallback
import app.share.ImageSaveCallback
import app.matcher.anim.AnimationConfig
import app.common.util.ImageUtils
import app.common.util.Logger2
import app.permission.PermissionCallback
import app.permission.PermissionRequest2
import app.permission.RationaleCallback
import app.permission.RationaleNegativeListener
import app.permission.RationalePositiveListener
import app.remote.registry.HandlerRegistry
import app.ui.share.callback.ShareCallbackAdapter
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.PermissionChecker
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.GsonBuilder
import com.growingio.android.sdk.agent.VdsAgent
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.youzan.mobile.weexmodule.entity.PlainResult
import android.annotation.TargetApi
import android.app.Activity
import android.app.AppOpsManager
import android.app.Dialog
import android.app.Service
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.widget.PopupMenu
import android.widget.Toast
import androidx.fragment.app.Fragment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.reflect.InvocationTargetException
import java.math.BigInteger
import java.net.UnknownHostException
import java.security.MessageDigest
import java.security.PublicKey
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.jar.JarEntry
import java.util.jar.JarFile
import kotlin.system.exitProcess
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object AppHelper {
    /**
     * Log tag for the patch download, signature and file-hash messages.
     */
    private const val TAG = "YZ-PATCHER"

    @JvmField
    var cacheStore: HandlerRegistry? = null

    /**
     * Shared client. getHttpClient, setHttpClient and newHttpClientBuilder read and write it under
     * the HttpClientHolder class lock, and getHttpClient creates it lazily on first use.
     */
    @JvmField
    var httpClient: OkHttpClient? = null
    /**
     * Built on the first createOauthService call and reused after that. It keeps the client that
     * was current when it was built, so a later setHttpClient does not reach it.
     */
    @JvmField
    var oauthRetrofit: Retrofit? = null
    /**
     * Cached by getGatewayRetrofit, and so also by createGatewayService, which delegates to it.
     */
    @JvmField
    var gwOauthRetrofit: Retrofit? = null
    /**
     * Cached by getRetrofit.
     */
    @JvmField
    var gwRetrofit: Retrofit? = null

    /**
     * Maps a permission caller to its host Activity. An Activity is returned as is, and either
     * Fragment kind gives its activity, which can be null while the fragment is detached. Any
     * other type, including null, gives null.
     */
    @JvmStatic
    @TargetApi(11) fun getActivity(caller: Any?): Activity? {
        if (caller is Activity) {
            return caller
        } else if (caller is Fragment) {
            return caller.activity
        } else if (caller is android.app.Fragment) {
            return caller.activity
        }
        return null
    }

    /**
     * Builds the shared cover/thumbnail file path from the external cache dir and the stored
     * "pic_cache_index". With no stored index it gives ".../ovula0.jpg". This object only reads
     * the index, so loadScaledBitmap and downloadCover both write to that same file.
     */
    @JvmStatic
    fun getPicCachePath(activity: Context): String {
        val sharedPreferences = activity.getSharedPreferences(
            "ovulaSharePreferences",
            Context.MODE_PRIVATE
        )
        return activity.externalCacheDir.toString() + File.separator + "ovula" +
            sharedPreferences.getInt("pic_cache_index", 0) + ".jpg"
    }

    /**
     * Serializes a PlainResult with fastjson and parses it back, so callers get a plain JSONObject
     * with success, data and message keys. A null msg becomes "" so the message key is always a
     * string.
     */
    @JvmStatic
    fun <T> buildSuccessResult(data: T?, msg: String?): JSONObject {
        val result = PlainResult<Any>()
        result.success = true
        result.data = data
        result.message = msg ?: ""
        return JSON.parseObject(JSON.toJSONString(result))
    }

    @JvmStatic
    fun <T> successResult(data: T?): JSONObject {
        return buildSuccessResult(data, null)
    }

    @JvmStatic
    fun emptySuccessResult(): JSONObject {
        return buildSuccessResult<Any>(null, null)
    }

    /**
     * Mirror of buildSuccessResult with success=false. A null msg is stored as "".
     */
    @JvmStatic
    fun <T> buildFailureResult(data: T?, msg: String?): JSONObject {
        val result = PlainResult<Any>()
        result.success = false
        result.data = data
        result.message = if (msg == null) "" else msg
        return JSON.parseObject(JSON.toJSONString(result))
    }

    @JvmStatic
    fun failureResult(msg: String?): JSONObject {
        return buildFailureResult<Any>(null, msg)
    }

    @JvmStatic
    fun emptyFailureResult(): JSONObject {
        return buildFailureResult<Any>(null, null)
    }

    /**
     * Writes the four token fields under fixed keys with apply(), so the write is asynchronous. A
     * null context or null token writes nothing.
     */
    @JvmStatic
    fun saveWeiboToken(activity: Context?, oAuthToken: Oauth2AccessToken?) {
        if (null == activity || null == oAuthToken) return
        val sharedPreferences = activity.getSharedPreferences(
            "ovulaSharePreferences",
            Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()
        editor.putString("wb_oauth_uid", oAuthToken.uid)
        editor.putString("wb_oauth_access_token", oAuthToken.token)
        editor.putString("wb_oauth_refresh_token", oAuthToken.refreshToken)
        editor.putLong("wb_oauth_expires_time", oAuthToken.expiresTime)
        editor.apply()
    }

    /**
     * Never returns null for a non-null context. When nothing was saved, the token comes back with
     * empty strings and an expiry of 0, so callers must check its contents rather than null.
     */
    @JvmStatic
    fun getWeiboToken(activity: Context?): Oauth2AccessToken? {
        if (null == activity) return null
        val oAuthToken = Oauth2AccessToken()
        val sharedPreferences = activity.getSharedPreferences(
            "ovulaSharePreferences",
            Context.MODE_PRIVATE
        )
        oAuthToken.uid = sharedPreferences.getString("wb_oauth_uid", "")
        oAuthToken.token = sharedPreferences.getString("wb_oauth_access_token", "")
        oAuthToken.refreshToken = sharedPreferences.getString("wb_oauth_refresh_token", "")
        oAuthToken.expiresTime = sharedPreferences.getLong("wb_oauth_expires_time", 0)
        return oAuthToken
    }

    /**
     * Dispatches on caller type the same way as getActivity. Unknown caller types give false, and
     * a null perm throws from the !! before any check runs.
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.M)
    fun shouldShowPermissionRationale(caller: Any?, perm: String?): Boolean {
        if (caller is Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale(caller, perm!!)
        } else if (caller is Fragment) {
            return caller.shouldShowRequestPermissionRationale(perm!!)
        } else if (caller is android.app.Fragment) {
            return caller.shouldShowRequestPermissionRationale(perm!!)
        }
        return false
    }

    /**
     * Logging is gated on AnimationConfig's enabled flag, so nothing is written when that flag is
     * off.
     */
    @JvmStatic
    fun logInfo(tag: String?, msg: String?) {
        if (AnimationConfig.getInstance().isEnabled) {
            Log.i(tag, msg)
        }
    }

    /**
     * Builds a new, uncached Retrofit on every call, using the shared client and only the RxJava 1
     * call adapter. createRetrofit, by contrast, registers both RxJava adapters.
     */
    @JvmStatic
    fun <T> createService(service: Class<T>?, baseUrl: String?): T {
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .client(getHttpClient())
            .build()
        return retrofit.create(service)
    }

    /**
     * The lazy check is not under a lock, so concurrent first calls may each build a Retrofit. The
     * last assignment wins.
     */
    @JvmStatic
    fun <T> createOauthService(service: Class<T>?): T {
        if (oauthRetrofit == null) {
            oauthRetrofit = createRetrofit("https://carmen.youzan.com/api/oauthentry/")
        }
        return oauthRetrofit!!.create(service)
    }

    /**
     * Despite the name, this returns a service proxy created from the cached gwRetrofit rather
     * than a Retrofit.
     */
    @JvmStatic
    fun <T> getRetrofit(clazz: Class<T>?): T {
        if (gwRetrofit == null) {
            gwRetrofit = createRetrofit("https://carmen.youzan.com/gw/entry/")
        }
        return gwRetrofit!!.create(clazz)
    }

    /**
     * Pure alias: both names yield services backed by gwOauthRetrofit.
     */
    @JvmStatic
    fun <T> createGatewayService(clazz: Class<T>?): T {
        return getGatewayRetrofit(clazz)
    }

    @JvmStatic
    fun <T> getGatewayRetrofit(clazz: Class<T>?): T {
        if (gwOauthRetrofit == null) {
            gwOauthRetrofit = createRetrofit("https://carmen.youzan.com/gw/oauthentry/")
        }
        return gwOauthRetrofit!!.create(clazz)
    }

    /**
     * True only for the three exact 3.x markers checked here: contains "EmotionUI_3.0", equals
     * "EmotionUI 3", or contains "EmotionUI_3.1". Any other value of the property, including a
     * blank one, gives false.
     */
    @JvmStatic
    val isEmui: Boolean
        get() = emuiVersion.contains("EmotionUI_3.0") || emuiVersion.let { it == "EmotionUI 3" || it.contains("EmotionUI_3.1") }

    /**
     * Reads ro.build.version.emui, which may be twice. A missing or blank property yields "".
     */
    @JvmStatic
    val emuiVersion: String
        get() = if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", ""))) {
            getSystemProperty("ro.build.version.emui", "")
        } else ""

    /**
     * 检查是否为flyme系统
     */
    @JvmStatic
    fun isFlyme(): Boolean {
        // Parses one character at a fixed index of ro.build.display.id: index 9 when the id
        // contains "os", otherwise index 6. A non-digit there gives 0 and so false. Ids without
        // "flyme" return false at once.
        val versionName = getSystemProperty("ro.build.display.id", "")
        var majorNo: Int
        return if (versionName.toLowerCase().contains("flyme")) {
            val displayId = getSystemProperty("ro.build.display.id", "")
            majorNo = try {
                if (displayId.toLowerCase().contains("os"))
                    Integer.valueOf(displayId.substring(9, 10))
                else
                    Integer.valueOf(displayId.substring(6, 7))
            } catch (e: NumberFormatException) {
                0
            }
            majorNo >= 4
        } else {
            false
        }
    }


    /**
     * Drops the first character of ro.miui.ui.version.name and parses the rest. For example "V12"
     * gives 12, and 12 >= 6 is true. A blank property or a non-numeric rest gives false.
     */
    @JvmStatic
    fun isMiui():Boolean {
        val version = getSystemProperty("ro.miui.ui.version.name", "")
        var versionNo: Int
        return if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name", ""))) {
            try {
                versionNo = Integer.valueOf(version.substring(1))
                versionNo >= 6
            } catch (e: NumberFormatException) {
                false
            }
        }else{
            false
        }
    }

    /**
     * Trims every char <= ' ', which covers spaces, tabs and newlines. So null, "" and "  \n" all
     * count as empty.
     */
    @JvmStatic
    fun isEmptyString(pathStr: String?):Boolean {
        return pathStr == null || pathStr.trim { it <= ' ' }.length < 1
    }

    @JvmStatic
    fun decodeResourceBitmap(activity: Context, imageResource: Int): Bitmap? {
        return BitmapFactory.decodeResource(activity.resources, imageResource)
    }

    /**
     * Decodes through the file descriptor with ARGB_8888 and no dithering. A missing file or a
     * decode failure leaves the bitmap null after printing the stack trace. The stream is closed
     * whenever it was opened.
     */
    @JvmStatic
    fun decodeBitmapFile(filePath: String?):Bitmap? {
        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.ARGB_8888 // RGB 32bit.
        options.inDither = false // 禁用抖动
        options.inPurgeable = true
        options.inInputShareable = true
        var bitmap: Bitmap? = null
        val file = File(filePath)
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(file)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        if (fis != null) {
            try {
                bitmap = BitmapFactory.decodeFileDescriptor(fis.fd, null, options)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                fis.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return bitmap
    }

    /**
     * Plain substring test against the external storage root path. Blank paths give false before
     * the !! is reached.
     */
    @JvmStatic
    fun isInExternalStorage(filePath: String?): Boolean {
        return !isEmptyString(filePath) && filePath!!.contains(Environment.getExternalStorageDirectory().toString())
    }

    /**
     * Downsamples the image at url's path, JPEG-compresses it until it is under imgQuality KB, and
     * writes it to getPicCachePath. It then re-decodes that file, so the caller gets the
     * compressed pixels. If the full-size decode fails, it falls back to the imageResource
     * drawable.
     */
    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun loadScaledBitmap(activity: Context, imgQuality: Int, url: String, reqWidth: Int, reqHeight: Int
                         , imageResource: Int):Bitmap? {
        val originalImgUri = Uri.parse(url)
        val imgPath = originalImgUri.path
        if (TextUtils.isEmpty(imgPath)) {
            return null
        }
        // Runs only after the empty-path check, so a blank path returns null even when the sizes
        // are invalid.
        require(!(reqWidth <= 0 || reqHeight <= 0)) { "reqWidth or reqHeight should greater than 0" }
        val options = BitmapFactory.Options()
        // First decode with inJustDecodeBounds=true to check dimensions
        options.inJustDecodeBounds = true
        // This bounds-only pass fills outWidth/outHeight without allocating pixels. An unreadable
        // file leaves them at 0, so inSampleSize stays 1.
        BitmapFactory.decodeFile(imgPath, options)
        val height: Int = options.outHeight
        val width: Int = options.outWidth
        var inSampleSize: Int = 1
        // Uses the larger of the rounded ratios. For a 4000x3000 image with a 1000x1000 request,
        // height gives round(3.0)=3 and width gives round(4.0)=4, so inSampleSize=4. The decoder
        // rounds this down to a power of two.
        if (height > reqHeight || width > reqWidth) {
            val heightRation: Int = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio: Int = Math.round(width.toFloat() / reqWidth.toFloat())
            inSampleSize = if (heightRation > widthRatio) heightRation else widthRatio
        }
        options.inSampleSize = inSampleSize
        options.inJustDecodeBounds = false
        val createdBitmap: Bitmap? = BitmapFactory.decodeFile(imgPath, options)
        val path: String = getPicCachePath(activity)
        // The cache path was already computed above, but nothing is written when decoding fails.
        // The placeholder resource is returned instead.
        if (createdBitmap == null) {
            return decodeResourceBitmap(activity, imageResource)
        }
        val byteArrayOutputStream = ByteArrayOutputStream()
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(path)
            var quality: Int = 100
            createdBitmap.compress(
                Bitmap.CompressFormat.JPEG, quality,
                byteArrayOutputStream
            ) //必须放在bos.size()前面
            // Each pass lowers quality by 4 and re-encodes into the cleared buffer. If the image
            // is still too big at quality 4, quality reaches 0 and the loop breaks. The file is
            // then written at quality 0.
            while (byteArrayOutputStream.toByteArray().size / 1024f >= imgQuality) {
                // 循环判断如果压缩后图片是否大于imgQuality kb,大于继续压缩
                quality -= 4
                // 重置bos即清空bos
                byteArrayOutputStream.reset()
                if (quality <= 0) break
                // 这里压缩options%，把压缩后的数据存放到bos中
                createdBitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)
            }
            // Re-encodes once more, straight to the file, at the final quality the loop settled
            // on. This keeps the file the same size as the last measured buffer.
            createdBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos) //按最终质量压缩写入fos生成图片
            fos.flush()
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (t: Throwable) {
            try {
                fos?.flush()
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            throw t
        }
        // The path is always non-blank here, so the method returns the re-decoded file, or null if
        // that file cannot be decoded, for example after an IOException above.
        return if (!isEmptyString(path)) {
            decodeBitmapFile(path)
        } else null
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String, String) by reflection. It is
     * static, so the first invoke argument is ignored. Any failure, such as a missing class or
     * method, prints the trace and returns defValue.
     */
    @JvmStatic
    fun getSystemProperty(propName: String?, defValue: String): String {
        return try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java, String::class.java)
            get.invoke(c, propName, defValue) as String
        } catch (e: Exception) {
            e.printStackTrace()
            defValue
        }
    }

    @JvmStatic
    @Throws(Exception::class)
    fun checkNetworkAvailable(param: BaseShareParams):Boolean {
        if (param.scene == null) {
            throw IllegalArgumentException("Network failed call back not set.")
        }
        val manager = param.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        // A true result means "offline, and the scene callback has already run". Callers should
        // stop when it is true and go on when it is false.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting) {
            param.scene.onAction()
            return true
        }
        return false
    }

    /**
     * Reads the EXIF rotation, rotates a compressed copy of the image, and saves it as a PNG in a
     * cache subfolder. It returns the new path, or null if writing fails. Both bitmaps are
     * recycled before the method returns.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun rotateAndSaveImage(originPath: String?, context: Context):String? {
        var degree = 0
        try {
            val exifInterface = ExifInterface(originPath)
            // Only the three pure rotations are mapped. Flipped or transposed orientations, and
            // any EXIF read error, leave degree at 0.
            when (exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
            ) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
                else -> {
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val srcBitmap = ImageUtils.loadCompressedBitmap(context, originPath)
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        // If the rotated copy cannot be allocated, the unrotated source is saved instead.
        val actualBitmap: Bitmap = try {
            Bitmap.createBitmap(
                srcBitmap, 0, 0,
                srcBitmap.width, srcBitmap.height, matrix, true
            )
        } catch (oe: OutOfMemoryError) {
            srcBitmap
        }

        // Recycles the source only when a separate rotated bitmap exists, so the bitmap about to
        // be written is never recycled.
        if (srcBitmap != actualBitmap) {
            srcBitmap.recycle()
        }
        //定义文件
        val youzanFolder = File(
            (if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED || !Environment.isExternalStorageRemovable()) {
                context.externalCacheDir!!.path
            } else {
                context.cacheDir.path
            }) + "/youzan"
        )
        if (!youzanFolder.exists()) {
            //判断是否有文件夹如果没有创建文件夹
            youzanFolder.mkdirs()
        }
        val simpleDateFormat = SimpleDateFormat(
            "yyyyMMddHHmmss",
            Locale.getDefault()
        )
        // The name is a 14-digit timestamp with second resolution, so two calls within the same
        // second write to the same file and the later one overwrites the earlier.
        val time = simpleDateFormat.format(Date(System.currentTimeMillis()))
        //定义文件名称
        val camera = "/$time.png"
        val tempPath = youzanFolder.toString() + camera
        var fos: FileOutputStream? = null
        // PNG is lossless, so the quality value 100 has no effect on the output.
        try {
            fos = FileOutputStream(tempPath)
            actualBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                fos?.close()
                actualBitmap.recycle()
            } catch (ignore: Exception) {
                ignore.printStackTrace()
            }
            return null
        }
        try {
            fos!!.close()
            actualBitmap.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return tempPath
    }


    /**
     * Lazy creation under the HttpClientHolder class lock. newHttpClientBuilder takes the same
     * lock, and JVM monitors are reentrant, so the nested call does not block.
     */
    @JvmStatic
    fun getHttpClient(): OkHttpClient {
        synchronized(HttpClientHolder::class.java) {
            if (httpClient == null) {
                httpClient = newHttpClientBuilder().build()
            }
            return httpClient!!
        }
    }

    /**
     * Replaces the shared client for later getHttpClient calls. Retrofit instances that are
     * already cached keep the client they were built with.
     */
    @JvmStatic
    fun setHttpClient(builder: OkHttpClient.Builder) {
        synchronized(HttpClientHolder::class.java) {
            httpClient = builder.build()
        }
    }

    /**
     * Once a client exists, its newBuilder() is returned, so new clients inherit its interceptors,
     * pool and settings. Before that, a fresh builder with only NetworkInterceptor is returned.
     */
    @JvmStatic
    fun newHttpClientBuilder(): OkHttpClient.Builder {
        synchronized(HttpClientHolder::class.java) {
            if (httpClient != null) {
                return httpClient!!.newBuilder()
            }
            return OkHttpClient.Builder().addNetworkInterceptor(NetworkInterceptor())
        }
    }

    /**
     * Each call builds a new Retrofit on the current shared client with the Gson converter and
     * both RxJava 1 and RxJava 2 adapters. The caching happens in the callers.
     */
    @JvmStatic
    fun createRetrofit(apiUrl: String?): Retrofit {
        synchronized(RetrofitHolder::class.java) {
            return Retrofit.Builder()
                .client(getHttpClient())
                .baseUrl(apiUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
    }

    /**
     * A null bitmap yields an empty array rather than null.
     */
    @JvmStatic
    fun bitmapToPng(bitmap: Bitmap?): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        if (bitmap == null) return ByteArray(0)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray()
    }


    /**
     * Encodes the key as UTF-8 (Kotlin's default) and returns the MD5 as 32 lowercase hex chars.
     * On a digest error it logs and returns null.
     */
    @JvmStatic
    fun md5Hex(key: String): String? {
        return try {
            // 获得MD5摘要算法的 MessageDigest对象
            val instance: MessageDigest = MessageDigest.getInstance("MD5")
            // 使用指定的字节更新摘要
            instance.update(key.toByteArray())
            // 获得摘要
            val digest: ByteArray = instance.digest()
            // 把摘要转换成十六进制的字符串形式
            val sb = StringBuffer()
            for (i in digest.indices) {
                // OR-ing 0x100 forces three hex digits so substring(1,3) keeps a zero-padded pair.
                // For example, byte 0x0A becomes 0x10A, then "10a", then "0a".
                sb.append(
                    Integer.toHexString(0xFF and digest[i].toInt() or 0x100)
                        .substring(1, 3)
                )
            }
            sb.toString()
        } catch (e: Exception) {
            Logger2.logException("ERROR", e)
            null
        }
    }

    /**
     * A missing key, a non-string value or invalid JSON all end in the swallowed exception, which
     * gives null.
     */
    @JvmStatic
    fun getUniqueId(rawResponse: String): String? {
        try {
            val jsonObject: org.json.JSONObject = org.json.JSONObject(rawResponse)
            return jsonObject.get("uniqueId") as String
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Builds a new Gson with default settings on every call. Passing null yields the string
     * "null".
     */
    @JvmStatic
    fun toJson(obj: Any?): String {
        return GsonBuilder().create().toJson(obj)
    }

    /**
     * Opens the patch as a jar, requires a classes.dex entry, and checks that entry's signing
     * certificates against the app's own key. Every failure path, including thrown errors, ends in
     * false. The jar is closed in finally.
     */
    @JvmStatic
    fun verifyPatchSignature(context: Context, patchFile: File):Boolean {
        var success = false
        var jarFile: JarFile? = null
        try {
            jarFile = JarFile(patchFile)
            val jarEntry: JarEntry? = jarFile.getJarEntry("classes.dex")
            if (jarEntry == null) {
                return false
            }
            // Read the entry fully so that its certificates become available
            jarFile.getInputStream(jarEntry).use { `is` ->
                val buffer = ByteArray(8 * 1024)
                while (`is`.read(buffer) > 0) {
                }
            }
            // Null when the entry is unsigned.
            val certs: Array<Certificate>? = jarEntry.certificates
            if (certs == null) {
                return false
            }
            // Only classes.dex is checked. Other entries in the jar are not inspected.
            success = checkSignatures(context, patchFile, certs)
        } catch (e: IOException) {
            Log.e(TAG, patchFile.absolutePath, e)
        } catch (t: Throwable) {
            Log.e(TAG, patchFile.absolutePath, t)
        } finally {
            try {
                jarFile?.close()
            } catch (e: IOException) {
                Log.e(TAG, patchFile.absolutePath, e)
            }
        }
        return success
    }

    /**
     * Verifies the patch certificates against the public key of the app's first signing
     * certificate, walking from the last certificate to the first. It returns true on the first
     * one that verifies, and false for an empty array or when none verify.
     */
    @JvmStatic
    fun checkSignatures(
        context: Context,
        apkFile: File,
        certs: Array<Certificate>
    ): Boolean {
        var publicKey: PublicKey? = null
        try {
            val info: PackageInfo = context.packageManager
                    .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val factory = CertificateFactory.getInstance("X.509")
            // If this key cannot be read, publicKey stays null. Each verify(null) below then
            // throws and is logged, so the result is false.
            publicKey = (factory.generateCertificate(
                ByteArrayInputStream(
                    info.signatures!![0].toByteArray()
                )
            ) as X509Certificate).publicKey
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "getAppPublicKey", e)
            publicKey = null
        } catch (e: CertificateException) {
            Log.e(TAG, "getAppPublicKey", e)
            publicKey = null
        }
        if (certs.isNotEmpty()) {
            var i = certs.size - 1
            while (i >= 0) {
                try {
                    certs[i].verify(publicKey)
                    return true
                } catch (e: Exception) {
                    Log.e(TAG, apkFile.absolutePath, e)
                }
                i--
            }
        }
        return false
    }

    /**
     * Returns the "url" string from the body's "response" object, or "" if that key is missing. A
     * failed response, a missing "response" object or a parse error all throw
     * IllegalStateException carrying the HTTP message.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun parseResponseUrl(response: Response): String? {
        if (response.isSuccessful) {
            try {
                val jsonData = response.body()!!.string()
                val links =
                    org.json.JSONObject(jsonData).optJSONObject("response")
                if (links != null) {
                    return links.optString("url")
                }
            } catch (ignored: Exception) {
                Log.e(TAG, "parseJSONUrl")
            }
        }
        // Reached on every path that did not return above, including after the logged parse error.
        throw IllegalStateException(response.message())
    }


    /**
     * Streams the body into destFile in 2 KB chunks. A failed response returns null and writes
     * nothing, while I/O errors propagate to the caller after both streams are closed.
     */
    @JvmStatic
    @Throws(Exception::class)
    fun saveResponseToFile(response: Response, destFile: String?): File? {
        if (!response.isSuccessful) {
            return null
        }
        val file = File(destFile)
        var input: InputStream? = null
        var output: FileOutputStream? = null
        try {
            input = response.body()!!.byteStream()
            output = FileOutputStream(file)
            val buffer = ByteArray(2 * 1024)
            var len: Int
            while (input.read(buffer).also { len = it } != -1) {
                output.write(buffer, 0, len)
            }
            output.flush()
        } finally {
            try {
                input?.close()
            } catch (ignored: IOException) { }
            try {
                output?.close()
            } catch (ignored: IOException) { }
        }
        return file
    }

    /**
     * Stops the service and then kills its own process. exitProcess(0) runs only if killProcess
     * returns.
     */
    @JvmStatic
    fun quitPatchService(service: Service) {
        Log.i(TAG, "Quit YZ patch download service")
        service.stopSelf()
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    /**
     * Starts an asynchronous download of coverPath into the getPicCachePath file and returns at
     * once. ImageDownloadCallback handles the response and reports through param and listener.
     */
    @JvmStatic
    fun downloadCover(
        activity: Activity,
        listener: ShareCallbackAdapter?,
        coverPath: String,
        maxSize: Int,
        coverWidth: Int,
        coverHeight: Int,
        errorDrawable: Int,
        param: ImageSaveCallback?
    ) {
        val destFile = getPicCachePath(activity)
        val request = Request.Builder().url(coverPath).build()
        // A new bare OkHttpClient is used here, not getHttpClient(), so the shared client's
        // NetworkInterceptor and settings do not apply.
        OkHttpClient().newCall(request).enqueue(
            ImageDownloadCallback(
                destFile, activity, maxSize, coverWidth,
                coverHeight, errorDrawable, param, listener
            )
        )
    }

    /**
     * Linear scan of every installed package. A null name always gives false.
     */
    @JvmStatic
    fun packageInstalled(context: Context, specifiedPackage: String?): Boolean {
        val packageManager: PackageManager = context.packageManager
        val list = packageManager.getInstalledPackages(0)
        for (packageInfo in list) {
            if (specifiedPackage != null && specifiedPackage == packageInfo.packageName) {
                return true
            }
        }
        return false
    }

    /**
     * Returns -1 on any failure. A null context throws at the !!, and the Throwable catch absorbs
     * it.
     */
    @JvmStatic
    fun getAppVersionCode(context: Context?): Int {
        var appVersionCode = -1
        var pi: PackageInfo? = null
        try {
            pi = context!!.packageManager.getPackageInfo(context.packageName, 0)
            appVersionCode = pi.versionCode
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return appVersionCode
    }

    /**
     * Null when the id was never stored. getWbAppId and getQqAppId below read their own keys from
     * the same file.
     */
    @JvmStatic
    fun getWxAppId(context: Context): String? {
        val sharedPreferences = context.getSharedPreferences(
            "ovulaSharePreferences",
            Context.MODE_PRIVATE
        )
        return sharedPreferences.getString("wx_app_id", null)
    }

    @JvmStatic
    fun getWbAppId(context: Context): String? {
        val sharedPreferences = context.getSharedPreferences(
            "ovulaSharePreferences",
            Context.MODE_PRIVATE
        )
        return sharedPreferences.getString("wb_app_id", null)
    }

    @JvmStatic
    fun getQqAppId(context: Context): String? {
        val sharedPreferences = context.getSharedPreferences(
            "ovulaSharePreferences",
            Context.MODE_PRIVATE
        )
        return sharedPreferences.getString("qq_app_id", null)
    }

    /**
     * The "http" prefix already covers "https", so any string starting with "http" passes. Blank
     * input gives false.
     */
    @JvmStatic
    fun isHttpUrl(url: String?): Boolean {
        return if (isEmptyString(url)) {
            false
        } else url!!.startsWith("http") || url.startsWith("https")
    }

    /**
     * Gives "message(code)", for example "timeout(504)". A null message prints as "null".
     */
    @JvmStatic
    fun formatApiError(e: ApiException): String? {
        return String.format(Locale.CHINA, "%s(%d)", e.message, e.code)
    }

    /**
     * On N and later the platform answer is used. Older versions ask AppOpsManager.checkOpNoThrow
     * for OP_POST_NOTIFICATION by reflection. Any reflection failure falls through to true, so
     * notifications count as enabled when they cannot be checked.
     */
    @JvmStatic
    fun areNotificationsEnabled(context: Context): Boolean {
        val compat = NotificationManagerCompat.from(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return compat.areNotificationsEnabled()
        }
        val appOps = context.getSystemService("appops") as AppOpsManager?
        val appInfo = context.applicationInfo
        val packageName = context.applicationContext.packageName
        val uid = appInfo.uid
        try {
            val appOpsClass = Class.forName(AppOpsManager::class.java.name)
            val checkOpNoThrow = appOpsClass.getMethod(
                "checkOpNoThrow",
                Integer.TYPE,
                Integer.TYPE,
                String::class.java
            )
            // OP_POST_NOTIFICATION is a static field, so the object passed to get() is ignored.
            val opPostNotification = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")
                .get(Int::class.javaObjectType) as Int
            // A mode of 0 means allowed, and any other mode means notifications are blocked for
            // this uid.
            if (checkOpNoThrow.invoke(appOps, opPostNotification, uid, packageName) as Int != 0) {
                return false
            }
        } catch (e: ClassNotFoundException) {
        } catch (e: NoSuchMethodException) {
        } catch (e: NoSuchFieldException) {
        } catch (e: InvocationTargetException) {
        } catch (e: IllegalAccessException) {
        } catch (e: RuntimeException) {
        }
        return true
    }

    /**
     * Streams the file through MD5 in 8 KB blocks. Unlike md5Hex, it returns the digest as a
     * signed decimal BigInteger string, which can start with "-". Non-files and read errors give
     * null.
     */
    @JvmStatic
    fun fileMd5(file: File): String? {
        if (!file.isFile) return null
        var digest: MessageDigest? = null
        var `in`: FileInputStream? = null
        val buffer = ByteArray(8192)
        var len: Int
        try {
            digest = MessageDigest.getInstance("MD5")
            `in` = FileInputStream(file)
            while (`in`.read(buffer).also { len = it } != -1) {
                digest?.update(buffer, 0, len)
            }
            try {
                `in`.close()
            } catch (e: IOException) {
                Log.e(TAG, "generateFileMD5", e)
            }
            return BigInteger(digest!!.digest()).toString()
        } catch (e: Exception) {
            Log.e(TAG, "generateFileMD5", e)
        } finally {
            if (`in` != null) {
                try {
                    `in`.close()
                } catch (e: IOException) {
                    Log.e(TAG, "generateFileMD5", e)
                }
            }
        }
        return null
    }

    /**
     * Returns "" for null and for any error whose cause chain contains an UnknownHostException, so
     * offline failures produce no trace text. Otherwise it returns the full printed stack trace.
     */
    @JvmStatic
    fun stackTraceToString(e: Throwable?): String? {
        if (e == null ) {
            return ""
        }

        var t : Throwable? = e
        // Walks the whole cause chain, not just the top exception.
        while ( t != null){
            if(t is UnknownHostException){
                return ""
            }

            t = t.cause
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        e.printStackTrace(pw)
        pw.flush()
        val stackTraceMessage = sw.toString()
        return stackTraceMessage
    }

    /**
     * Opens the app's notification settings. O and later use the documented package extra, L to
     * N_MR1 use the "app_package"/"app_uid" extras, and older versions open the generic app
     * details screen.
     */
    @JvmStatic
    fun openNotificationSettings(context: Context?) {
        if (null == context) {
            return
        }
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", context.packageName, null)
            intent.data = uri
        }
        // NEW_TASK is needed because the context may be an Application or Service rather than an
        // Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Throws IllegalArgumentException unless the caller is an Activity, a support Fragment, or a
     * framework Fragment on M or later, and also implements PermissionCallback. The casts to
     * PermissionCallback later in this object rely on this check.
     */
    @JvmStatic
    fun checkCaller(caller: Any?) {
        val callerIsActivity = caller is Activity
        val callerIsSupportFragment = caller is Fragment
        val callerIsFragment = caller is android.app.Fragment
        val fragmentSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        require(callerIsSupportFragment || callerIsActivity || callerIsFragment && fragmentSupported) {
            if (callerIsFragment) {
                "Target SDK needs to be greater than 23 if caller is android.app.Fragment."
            } else {
                "Caller must be an Activity or a Fragment."
            }
        }
        require(caller is PermissionCallback) { "Caller must implement PermissionCallbacks." }
    }

    /**
     * After validation, routes to the matching requestPermissions call. Results arrive in the
     * caller's onRequestPermissionsResult, which should forward to onRequestPermissionsResult
     * here.
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.M)
    fun requestPermissionsCompat(caller: Any?, permissions: Array<out String?>?, requestCode: Int) {
        checkCaller(caller)
        if (caller is Activity) {
            ActivityCompat.requestPermissions(caller, permissions!!, requestCode)
        } else if (caller is Fragment) {
            caller.requestPermissions(permissions!!, requestCode)
        } else if (caller is android.app.Fragment) {
            caller.requestPermissions(permissions!!, requestCode)
        }
    }

    /**
     * Validates the caller and its PermissionCallback and then always requests all the given
     * permissions, whatever their current state.
     */
    @JvmStatic
    fun requestPermissionsIfNeeded(caller: Any?, request: Int, vararg permission: String?) {
        checkCaller(caller)
        val callbacks: PermissionCallback =
            caller as PermissionCallback
        var shouldShowRationale = false
        for (perm in permission) {
            shouldShowRationale = shouldShowRationale || shouldShowPermissionRationale(caller, perm)
        }
        // The rationale result is not used; the permissions are always requested.
        requestPermissionsCompat(caller, permission, request)
    }

    /**
     * Splits the result into granted and denied lists by index and reports granted before denied.
     * Only when every permission was granted does it run the caller's PermissionRequest2 methods
     * for this request code. An empty result reports nothing.
     */
    @JvmStatic
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>?,
        grantResults: IntArray,
        caller: Any?
    ) {
        checkCaller(caller)
        val callbacks: PermissionCallback =
            caller as PermissionCallback
        // Make a collection of granted and denied permissions from the request.
        val granted: MutableList<String?> = ArrayList()
        val denied: MutableList<String?> = ArrayList()
        // Assumes grantResults is at least as long as permissions. They are paired by index.
        for (i in permissions!!.indices) {
            val perm = permissions[i]
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm)
            } else {
                denied.add(perm)
            }
        }

        // Report granted permissions, if any.
        if (granted.isNotEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted)
        }

        // Report denied permissions, if any.
        if (denied.isNotEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied)
        }

        // Only if all permissions are granted, run the methods annotated for this request code.
        if (granted.isNotEmpty() && denied.isEmpty()) {
            val clazz = caller.javaClass
            // A class name ending in "_" that also implements HasViews is treated as a generated
            // subclass, so the annotated methods are looked up on its superclass.
            var isUsingAndroidAnnotations = caller.javaClass.simpleName
                .endsWith("_")
            val aaHelperClass: Class<*>?
            if (isUsingAndroidAnnotations) {
                aaHelperClass = try {
                    Class.forName("org.androidannotations.api.view.HasViews")
                } catch (e: ClassNotFoundException) {
                    null
                }
                isUsingAndroidAnnotations =
                    aaHelperClass != null && aaHelperClass.isInstance(caller)
            }
            // Only methods declared directly on the chosen class are searched. Inherited annotated
            // methods are not found.
            if (isUsingAndroidAnnotations) {
                executeMethod(clazz.superclass, requestCode, caller)
            } else {
                executeMethod(clazz, requestCode, caller)
            }
        }
    }

    /**
     * Invokes every PermissionRequest2 method whose value equals requestCode. There may be
     * several, and they run in reflection order.
     */
    private fun executeMethod(clazz: Class<*>, requestCode: Int, caller: Any?) {
        for (method in clazz.declaredMethods) {
            if (method.isAnnotationPresent(PermissionRequest2::class.java)) {
                val methodRequest = method.getAnnotation(
                    PermissionRequest2::class.java
                )
                if (methodRequest.value == requestCode) {
                    // Any method that takes parameters aborts with RuntimeException, which also
                    // stops the remaining matching methods from running.
                    if (method.parameterTypes.isNotEmpty()) {
                        throw RuntimeException("Cannot execute non-void method " + method.name)
                    }
                    try {
                        if (!method.isAccessible) {
                            method.isAccessible = true
                        }
                        // Exceptions thrown inside the invoked method are wrapped in
                        // InvocationTargetException and silently dropped.
                        method.invoke(caller)
                    } catch (e: IllegalAccessException) {
                    } catch (e: InvocationTargetException) {
                    }
                }
            }
        }
    }

    /**
     * Returns false when every permission, or an empty list, should show a rationale. Otherwise it
     * shows a non-cancelable dialog titled with rationale and returns true, even when no Activity
     * is available and nothing is shown.
     */
    @JvmStatic
    fun showPermissionRationale(
        caller: Any?,
        rationale: String?,
        request: Int,
        negativeButton: Int,
        permissions: List<String?>?,
        negativeButtonOnClickListener: RationaleCallback
    ): Boolean {
        // Check whether every permission should show a rationale.
        var noNeedToExplainAll = true
        for (permission in permissions!!) {
            if (!shouldShowPermissionRationale(caller, permission)) {
                noNeedToExplainAll = false
                break
            }
        }
        // Return false if every permission should show a rationale.
        if (noNeedToExplainAll) return false
        // Unknown caller types and detached fragments end here and return true without showing a
        // dialog.
        val activity = getActivity(caller) ?: return true
        val builder =
            AlertDialog.Builder(activity)
        builder.setTitle(rationale)
        // request and negativeButton are used as string resource ids for the button labels. Both
        // listeners receive the negativeButtonOnClickListener callback.
        builder.setPositiveButton(
            request,
            RationalePositiveListener(
                activity,
                caller,
                negativeButtonOnClickListener
            )
        )
        builder.setNegativeButton(
            negativeButton,
            RationaleNegativeListener(negativeButtonOnClickListener)
        )
        val dialog: Dialog = builder.create()
        // The dialog cannot be dismissed by back or an outside touch, so one of the two buttons
        // always decides the outcome.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        // tracked stops the checks after the first VdsAgent class match, so at most one VdsAgent
        // notification is sent.
        var tracked = false
        if (VdsAgent.isRightClass("androidx/appcompat/app/AlertDialog", "show", "()V", "android/app/Dialog")) {
            VdsAgent.showDialog(dialog)
            tracked = true
        }
        if (!tracked
            && VdsAgent.isRightClass("androidx/appcompat/app/AlertDialog", "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast((dialog as Any) as Toast)
            tracked = true
        }
        if (!tracked && VdsAgent.isRightClass("androidx/appcompat/app/AlertDialog", "show", "()V",
                "android/app/TimePickerDialog")) {
            VdsAgent.showDialog(dialog as TimePickerDialog)
            tracked = true
        }
        if (!tracked && VdsAgent.isRightClass("androidx/appcompat/app/AlertDialog", "show", "()V",
                "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((dialog as Any) as PopupMenu)
        }
        return true
    }

    /**
     * Every permission must be granted. An empty list gives true, and a null entry throws at the
     * !! on M and later.
     */
    @JvmStatic
    fun hasPermissions(context: Context, vararg perms:String?):Boolean {
        // Always return true for SDK < M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        for (perm in perms) {
            val result = PermissionChecker.checkSelfPermission(context, perm!!)
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
}
