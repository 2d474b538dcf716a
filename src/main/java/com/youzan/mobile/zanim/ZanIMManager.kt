/*
 * Runs a single IM client for the whole process: startUp registers the connection factory,
 * authenticates once and attaches resume and stop callbacks to the process lifecycle. After that,
 * each resume re-authenticates and each stop disconnects. Every transition is forwarded to the
 * IMLifecycle observers held in lifecycleRegistry. The client is looked up from Factory on each
 * access of api, so every entry point checks it for null before use. logout ends the session on
 * the server, while onSwitchStore restarts the connection and authenticates again against the
 * current channel.
 */
package com.youzan.mobile.zanim

import android.app.Application
import android.util.Log
import androidx.annotation.Keep
import androidx.lifecycle.ProcessLifecycleOwner
import app.util.AppHelper
import com.youzan.mobile.account.AccountStore
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.zanim.config.ZanIMConfig
import com.youzan.mobile.zanim.eventpush.EventPushLifecycleRegisty
import com.youzan.mobile.zanim.impermission.IMPermissionManager
import com.youzan.mobile.zanim.util.ProcessUtil
import io.reactivex.Observable
import okhttp3.OkHttpClient

@Keep
object ZanIMManager {

    /**
     * Set only by startUp; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var imConfig: ZanIMConfig

    var channel: String? = null

    /**
     * Resolved on every access rather than cached, so it reflects whatever Factory holds at that
     * moment and is null while Factory holds nothing.
     */
    val api: ZanIM?
        get() {
            if (Factory.get() == null) {
                return null
            }
            return Factory.get().getAPI()
        }

    /**
     * Makes repeat startUp calls in the main process do nothing.
     */
    private var started: Boolean = false

    private val accountStore: AccountStore by lazy { ZanAccount.services().accountStore() }

    /**
     * Lets imResume skip the first resume callback; it is set to false after every resume.
     */
    private var firstResume = true

    internal val lifecycleRegistry: MutableList<IMLifecycle> = mutableListOf()

    /**
     * Disconnects and notifies observers before the server logout; the returned stream maps
     * success to "ok", or errors at once when there is no client.
     */
    fun logout(): Observable<String> {
        val api = api
        return if (api != null) {
            api.disconnect()
            api.shutdown()
            lifecycleRegistry.forEach {
                it.onIMLogout()
            }
            api.logout()
                    .map {
                        "ok"
                    }
        } else {
            Observable.error(Throwable("IM not ready"))
        }
    }

    /**
     * The token is read fresh here; auth and onIMSwitchShop happen only when channel is set,
     * otherwise the restarted client stays connected without auth.
     */
    fun onSwitchStore() {
        val api = this.api
        if (api != null) {
            stopIM()
            api.startUp()
            api.connect()
            val token = ZanAccount.services().accountStore().token()
            channel?.let {
                api.auth(token, it)
                lifecycleRegistry.forEach {
                    it.onIMSwitchShop()
                }
            }
        }
    }

    fun startUp(application: Application, config: ZanIMConfig, imLifecycleRegistry: List<IMLifecycle> = mutableListOf()) {
        // Other processes return before started is set, so they never register the factory.
        if (!appInMainProcess(application)) {
            return
        }
        if (started) {
            return
        }
        started = true

        Log.d("ZanIM", "ZanIMManager startup()")

        // Supplied observers come first and EventPushLifecycleRegisty last, so onIMCreate reaches
        // them in that order.
        lifecycleRegistry.clear()
        lifecycleRegistry.addAll(imLifecycleRegistry)
        lifecycleRegistry.add(EventPushLifecycleRegisty)
        lifecycleRegistry.forEach {
            it.onIMCreate()
        }

        this.imConfig = config

        channel = config.channel
        val ip: String? = config.connectionConfig?.ip()
        val port: Int = config.connectionConfig?.port() ?: 0
        val httpClient: OkHttpClient? = config.connectionConfig?.okhttpClient()
        // A custom endpoint is used only if ip is non-null and port is non-zero; for example, an
        // ip with port 0 falls back to the AppHelper client.
        if (ip != null && port != 0) {
            FactoryImpl.register(application, httpClient, ip, port)
        } else {
            FactoryImpl.register(application, AppHelper.getHttpClient())
        }
        val api = api
        if (api != null) {
            api.roleFetcher = { config.userConfig.role() }
            // Fetchers read userConfig on each call and turn a null id into an empty string.
            val adminIdFetcher: () -> String = {
                config.userConfig.adminId() ?: ""
            }
            val kdtIdFetcher: () -> String = {
                config.userConfig.kdtId() ?: ""
            }
            imAuth(api, application, adminIdFetcher, kdtIdFetcher)
            ProcessLifecycleOwner.get().lifecycle.addObserver(IMLifecycleObserver(
                    { imResume(api, application, adminIdFetcher, kdtIdFetcher) },
                    { imStop(api, application) }))
        }
    }

    private fun imAuth(api: ZanIM, application: Application, adminIdFetcher: () -> String, kdtIdFetcher: () -> String) {
        api.startUp()
        api.connect()
        // The connection always starts; auth, user registration and the permission fetch run only
        // for a logged-in user with a channel.
        if (appIslogin() && channel != null) {
            val token = ZanAccount.services().accountStore().token()
            channel?.let {
                api.auth(token, it)
                UserFactory.register(application, adminIdFetcher(), kdtIdFetcher())
                IMPermissionManager.fetchPermissionSetting(application)
            }
        }
    }

    private fun imResume(api: ZanIM, application: Application, adminIdFetcher: () -> String, kdtIdFetcher: () -> String) {
        // The first resume follows startUp, which has already authenticated
        if (appInMainProcess(application) && !firstResume) {
            imAuth(api, application, adminIdFetcher, kdtIdFetcher)
            lifecycleRegistry.forEach {
                it.onIMResume()
            }
        }
        firstResume = false
    }

    /**
     * This does not reset firstResume, so the next resume runs imAuth again.
     */
    private fun imStop(api: ZanIM, application: Application) {
        if (appInMainProcess(application)) {
            api.disconnect()
            api.shutdown()
            lifecycleRegistry.forEach {
                it.onIMStop()
            }
        }
    }

    private fun appInMainProcess(context: Application): Boolean {
        // This matches only when the current process name equals the package name, as it does in
        // the app's main process.
        return context.packageName == ProcessUtil.getProcessName()
    }

    private fun appIslogin(): Boolean {
        return accountStore.isLogin()
    }

    /**
     * Unlike imStop and logout, this does not notify the lifecycle observers.
     */
    fun stopIM() {
        val api = api
        if (api != null) {
            api.disconnect()
            api.shutdown()
        }
    }
}
