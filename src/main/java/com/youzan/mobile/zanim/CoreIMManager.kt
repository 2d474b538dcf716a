/*
 * Drives the shared ZanIM instance. startUp registers it with IMFactory once, then connects and
 * authenticates it with the account token. It also observes the process lifecycle, so the IM
 * re-authenticates on later resumes and shuts down on stop. The work runs only in the app's main
 * process, and the channel stored at start-up is reused for every auth.
 */
package com.youzan.mobile.zanim

import android.app.Application
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.Gson
import com.youzan.mobile.account.AccountStore
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.zanim.util.ProcessUtil
import io.reactivex.Observable

object CoreIMManager {

    private val accountStore: AccountStore by lazy {
        ZanAccount.services().accountStore()
    }

    /**
     * imResume skips the first resume, so only later returns to the foreground re-run imAuth.
     */
    private var firstResume: Boolean = true

    /**true if invoke this#startUp method */
    private var started = false

    @JvmField var channel: String? = null

    private fun appInMainProcess(application: Application): Boolean {
        // Compares the package name with the current process name, so secondary processes do
        // nothing.
        return application.packageName == ProcessUtil.getProcessName()
    }

    private fun appIslogin(): Boolean {
        return accountStore.isLogin
    }

    private fun imAuth(im: ZanIM){
        im.startUp()
        im.connect()

        // Without a login or a channel, the IM stays connected but unauthenticated.
        if (appIslogin() && channel != null) {
            val token = ZanAccount.services().accountStore().token()
            channel?.let { im.auth(token, it) }
        }
    }

    internal fun imResume(im: ZanIM,application: Application) {

        if ( (appInMainProcess(application) && !firstResume)) {
            imAuth(im)
        }
        firstResume = false
    }


    internal fun imStop(im: ZanIM,application: Application) {

        if (appInMainProcess(application)) {
            im.disconnect()
            im.shutdown()
        }
    }

    fun getApi(): ZanIM? {

        var runtime: ZanIM? = null
        // Yields null when IMFactory.get() returns null, for example before startUp has registered
        // anything.
        if (IMFactory.get() == null) {
           runtime = null
        } else {
            IMFactory.get().let {
              runtime =   it.getApi()
            }
        }
        return runtime

    }

    /**
     * app切换店铺后调用
     */
    fun onSwitchStore() {
        // Restarts the IM and re-authenticates with the current token. Unlike imAuth, it does not
        // check the login state first.
        getApi()?.run {
            stopIM()
            startUp()
            connect()
            val token = ZanAccount.services().accountStore().token()
            channel?.let { auth(token, it) }
        }
    }



    fun stopIM(){
        getApi()?.run {
            disconnect()
            shutdown()
        }
    }

    fun startUp(application: Application, channel: String) {
        startUp(application, channel, false, null, 0)
    }

    fun startUp(application: Application, channel: String, noLifecycle: Boolean = false, extra: String? = null, extraCode: Int = 0) {
        if (started) {
            return
        }
        // started is set before the main-process check, so a call from a secondary process also
        // blocks any later startUp call.
        started = true
        if (!appInMainProcess(application))
            return
        this.channel = channel

        // The extra settings are passed only when extra is non-null and extraCode is non-zero.
        if (extra == null || extraCode == 0) {
            IMFactory.register(application,  Gson())
        } else {
            IMFactory.register(application, Gson(), extra, extraCode)
        }

        val im = getApi()
        if (null != im) {
            Log.i("ZanIM", "CoreIMManager startup()")
            imAuth(im)
            // With noLifecycle set, no observer is added, so foreground and background changes no
            // longer reconnect or stop the IM.
            if (!noLifecycle) {
                ProcessLifecycleOwner.get().lifecycle.addObserver(IMLifecycleObserver(
                    {imResume(im,application)},
                    {imStop(im,application)}))
            }
        }
    }

    fun logout(): Observable<String> {
        getApi().run {
            if(this!=null){
                // The connection is torn down before the IM's own logout call, and its result is
                // mapped to "ok".
                disconnect()
                shutdown()
               return   logout().map {
                      "ok"
                   }
            }
        }



        // With no IM instance, the returned stream fails at once.
        return Observable.error(Throwable("IM not ready"))
    }

}
