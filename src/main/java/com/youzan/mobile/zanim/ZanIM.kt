/*
 * Wraps CoreClient as the app's IM entry point. Constructing a ZanIM starts the core client and
 * opens a connection, and its observables re-expose the core client's push, connection and event
 * streams. auth stores the token and channel types so that connectIfNotConnected can later
 * restart, reconnect and re-authenticate with them. The isStarted flag makes startUp and shutdown
 * return early when already in that state, so a client that was shut down can be started again.
 */
package com.youzan.mobile.zanim

import android.content.Context

import app.remote.rx.transform.ThreadSwitchTransformer
import app.util.AppHelper

import com.google.gson.Gson
import com.youzan.mobile.zanim.model.EventPush
import com.youzan.mobile.zanim.remote.IMLogoutApi

import io.reactivex.Observable

/**
 * IM client: keeps the core connection running, authenticates and logs out.
 */
class ZanIM @JvmOverloads constructor(val context: Context, host: String = IM_HOST, port: Int = IM_PORT, internal val gson: Gson) {

    companion object {
        @JvmStatic
        val TAG: String = ZanIM::class.java.simpleName
        private const val IM_HOST = "im.messaging.example"
        private const val IM_PORT = 7079
        private const val TIMEOUT_SECONDS = 30
    }

    var token: String? = null
        private set
    private var channelTypes: String? = null
    var roleFetcher: (() -> Role)? = null
    val coreClient: CoreClient = CoreClient(context, host, port, gson)

    private var isStarted = false;


    fun fromSideB(): Boolean {
        return !fromSideC()
    }

    fun fromSideC(): Boolean {
        var role = roleFetcher?.invoke()
        if(role == null){
            return if((channelTypes ?: "").contains("")){
                true
            }else {
                false
            }
        }else{
            // When a role fetcher is set, only Role.USER counts as side C, and fromSideB returns
            // true for every other role.
            return if(role == Role.USER){
                true
            }else {
                false
            }
        }

    }

    fun role(): Role? {
        return roleFetcher?.invoke()
    }


    val pushObservable: Observable<Response> = coreClient.pushObservable

    val connectObservable: Observable<Int> = coreClient.connectObservable

    val connectChangeObservable: Observable<StateChange> = coreClient.connectChangeObservable

    val eventPushObservable: Observable<EventPush> = coreClient.eventPushObservable

    /**
     * Because of lazy, the gateway service is created only when logout is first called.
     */
    private val logoutService by lazy { AppHelper.createGatewayService(IMLogoutApi::class.java) }

    /**
     * This runs after the property initializers above, so coreClient and its observables already
     * exist when startUp uses them.
     */
    init {
        startUp()
    }

    fun logout():Observable<retrofit2.Response<Any>>{
            // Any error from the logout call is replaced by a successful response wrapping a plain
            // Any, so subscribers never receive onError.
            return logoutService.logout().compose(ThreadSwitchTransformer()).onErrorResumeNext(Observable.just(retrofit2.Response.success(Any())))
    }

    fun shutdown() {
        if (!isStarted) {
            return
        }
        isStarted = false;
        coreClient.shutdown()
    }

    fun connect() {
        coreClient.connect()
    }

    fun auth(token: String, channelTypes: String) {
        this.token = token
        this.channelTypes = channelTypes;
        coreClient.auth(token, channelTypes)
    }


    fun startUp() {
        if (isStarted) {
            return
        }
        isStarted = true;
        coreClient.startUp()
        connect()
    }


    /**
     * 连接（如果没有连接的话）并且auth
     */
    fun connectIfNotConnected() {
        if(!coreClient.isConnected || !coreClient.isAuthenticated){
            startUp()
            connect()
            var _token = token;
            var _channelTypes = channelTypes;
            // Re-authentication happens only if an earlier auth call stored both values; otherwise
            // only the connection is restored.
            if(_token!=null && _channelTypes!=null)
            auth(_token,_channelTypes);
        }
    }



    fun disconnect() {
        coreClient.disconnect()
    }

}
