/*
 * Entry point for push-token calls. Each public method first obtains an API instance and then
 * flatMaps it into one request. When an account is logged in, the gateway service from
 * PushApiFactory is used. Otherwise an access token is fetched or reused, cached in unLoginToken,
 * and a Retrofit on the oauthentry base URL is used; its client adds that token through
 * AccessTokenInterceptor. updateStatus and updatelog subscribe by themselves and ignore the
 * outcome. deleteToken and uploadtoken return Observables that do nothing until the caller
 * subscribes.
 */
package com.youzan.mobile.push.remote

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import androidx.annotation.Keep
import app.util.AppHelper
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.api.AccountAPI
import com.youzan.mobile.account.remote.response.SuccessOrNotResponse
import com.youzan.mobile.security.ZanSecurity
import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.Observable
import okhttp3.Interceptor
import retrofit2.Retrofit

@SuppressLint("CheckResult")
@Keep
object PushRemoteService {
    private val interceptor: Interceptor = AccessTokenInterceptor
    private val pushOAuthEntryService: LorneTiaApi by lazy(PushApiFactory)
    /**
     * Shared with AccessTokenInterceptor and StoreTokenFunction. It stays null until the first
     * not-logged-in token fetch. StoreTokenFunction only writes it while it is null, so the first
     * token is the one that is reused.
     */
    internal var unLoginToken: String? = null

    /**
     * Built when the object is initialized. The added interceptor supplies access_token for the
     * oauthentry requests this client makes.
     */
    internal val unloginRetrofitInstance: Retrofit =
        AppHelper.createRetrofit("https://gateway.example/gw/oauthentry/").newBuilder().client(
                AppHelper.getHttpClient().newBuilder()
                        .addInterceptor(interceptor)
                        .build()
        ).build()

    private fun isLogin(): Boolean {
        return ZanAccount.services().accountStore().isLogin
    }

    private fun service(): Observable<LorneTiaApi> {
        // Login state is read when the public method is called, not when its Observable is
        // subscribed to.
        return if (isLogin()) {
            Observable.just(pushOAuthEntryService)
        } else {
            unLoginRetrofit().map(CreateApiFunction)
        }
    }

    private fun unLoginRetrofit(): Observable<Retrofit> {
        // A cached token skips the network fetch; otherwise the fetched TokenModel is stored
        // first. Either way the emitted value is dropped and replaced by the shared Retrofit.
        return (unLoginToken?.let { Observable.just( it) } ?: RxJavaInterop.toV2Observable(ZanAccount.services().getService(AccountAPI::class.java).fetchAccessTokenWhenUnLogin()).map(StoreTokenFunction))
                .flatMap(RetrofitJustFunction)
    }

    fun deleteToken(context: Context): Observable<SuccessOrNotResponse> {
        return service().flatMap(DeleteTokenFunction(context))
    }

    fun updateStatus(context: Context, uid: String, status: MessageStatus) {
        service().flatMap(UpdateStatusFunction(uid, status, context))
                .subscribe(UpdateStatusSuccessConsumer, UpdateStatusErrorConsumer)
    }

    fun updatelog(context: Context, deviceToken: String) {
        service().flatMap(UploadLogFunction(deviceToken, context))
                .subscribe(UploadLogSuccessConsumer, UploadLogErrorConsumer)
    }

    fun uploadtoken(context: Context, deviceToken: String): Observable<Boolean> {
        val packageManager = context.packageManager
        val packageName = context.packageName
        val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName
        // For example, MODEL "M1", RELEASE "12" and BRAND "b" give "M1_12_b".
        val model: String = Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + Build.BRAND
        val clientId = ZanSecurity.getGroupSecString("CLIENT_ID")
        val map = mapOf(
                "type" to "gpns",
                "device_token" to deviceToken,
                "version" to versionName,
                "model" to model,
                "client_id" to clientId,
                "push_version" to "2.0"
        )
        // doOnNext logs each response and doOnError logs the failure without consuming it, so the
        // caller still receives the error. The final value is true only when the response reports
        // success.
        return service().flatMap(SetTokenFunction(map, context))
                .doOnNext(UploadTokenSuccessConsumer(deviceToken))
                .doOnError(UploadTokenErrorConsumer)
                .map(IsSuccessfulFunction)
    }
}
