/*
 * Client side of a bound Android service that carries IM traffic: requests go out as Messages to
 * the service's Messenger, and replies and state changes come back to a main-looper handler
 * through clientMessenger. startUp binds the service, and onServiceConnected registers
 * clientMessenger and flushes requests queued before binding. An auth success flushes the requests
 * that were waiting for authentication. Replies are sorted by reqType: heartbeat, kick-off, auth,
 * pushes and event pushes are handled globally, and all others go to the Callback stored under
 * their reqId. Disconnect states reported by the service can schedule connectAndAuth again when
 * preferToReconnect is set.
 */
package com.youzan.mobile.zanim

import analytics.tracking.Analytics

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.MalformedJsonException
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.api.ApiFactory
import com.youzan.mobile.zanim.internal.PendingParameter
import com.youzan.mobile.zanim.internal.RemoteProtocol
import com.youzan.mobile.zanim.internal.network.Callback
import com.youzan.mobile.zanim.internal.network.ConnectionCode
import com.youzan.mobile.zanim.model.EventPush
import com.youzan.mobile.zanim.state.AdminIdStore
import com.youzan.mobile.zanim.util.NetworkUtil

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.io.IOException
import java.util.Collections
import java.util.UUID
import org.json.JSONObject

/**
 * Acts both as the ServiceConnection for CoreService and as the HeartbeatDial handed to its own
 * Heartbeat. It is open so the callback-taking sendToServer can be overridden.
 */
open class CoreClient(
        val context: Context,
        private val host: String,
        private val port: Int,
        private val gson: Gson
) : ServiceConnection, HeartbeatDial {

    /**
     * isConnected requires both connectedToRemote and connectedToService; authenticated gates
     * every request sent with needAuth.
     */
    private var connectedToRemote = false
    private var connectedToService = false
    private var authenticated = false
    /**
     * Counts only retries made while the network is available and the drop was not a timeout; once
     * the count reaches this value, reconnect gives up.
     */
    private val RECONNECT_THRESHOLD = 30
    private val RECONNECT_INTERVAL = 3000L
    /**
     * Reset to 0 when the service reports CONNECTED and in cleanUp.
     */
    private var retryConnectTimes = 0
    private var serviceMessenger: Messenger? = null
    /**
     * Keyed by reqId. peekCallback removes the entry when the reply arrives, so each callback is
     * looked up at most once.
     */
    private val callbacks = linkedMapOf<String, Callback>()
    /**
     * BehaviorSubject replays the latest state to each new subscriber, so late observers still see
     * the current connection or auth state.
     */
    private val connectSubject = BehaviorSubject.createDefault(2)
    private val eventPushSubject = PublishSubject.create<EventPush>()
    /**
     * Receives REQ_TYPE_RECEIVER_MSG responses as they are, without converting the body.
     */
    private val pushSubject = PublishSubject.create<Response>()
    private val connectChangeSubject = PublishSubject.create<StateChange>()
    val connectObservable: Observable<Int> = connectSubject
    val pushObservable: Observable<Response> = pushSubject
    val connectChangeObservable = connectChangeSubject as Observable<StateChange>
    val eventPushObservable = eventPushSubject as Observable<EventPush>
    /**
     * token and channelTypes are kept by auth so that connectAndAuth can authenticate again after
     * a reconnect.
     */
    private var channelTypes: String? = null
    private var token: String? = null
    /**
     * Sent to the service in the what = 5 message and set as replyTo on every request, so replies
     * reach ResponseHandler.
     */
    private val clientMessenger: Messenger

    /**
     * Holds requests made before the service is bound; onServiceConnected replays them.
     */
    private val serviceConnectPendingQueue = Collections.synchronizedList(
            arrayListOf<PendingParameter>()
    )
    /**
     * Holds needAuth requests made before authentication; it is flushed on auth success and
     * cleared on auth failure. Access to it is wrapped in synchronized blocks.
     */
    private val remoteAuthPendingQueue = arrayListOf<PendingParameter>()

    init {
        // Because the looper is the main one, every reply and state change is handled on the main
        // thread.
        val handler = ResponseHandler(Looper.getMainLooper())
        clientMessenger = Messenger(handler)
    }

    /**
     * Drops queued requests and stored callbacks without calling onError on them. Also resets the
     * retry budget. isStarted is left as it is: only shutdown clears it and so allows startUp again.
     */
    private fun cleanUp() {
        // Queued requests and stored callbacks are dropped without onError being called on them.
        serviceMessenger = null
        authenticated = false
        connectedToRemote = false
        connectedToService = false
        callbacks.clear()
        serviceConnectPendingQueue.clear()
        remoteAuthPendingQueue.clear()
        retryConnectTimes = 0
        heartbeat.stop()
        connectionState = State.IM_DISCONNECTED
    }


    /**
     * 连接服务端, 并在已有 token 时重新鉴权
     */
    private fun connectAndAuth() {
        // connect is called first, so the connect request reaches the service queue or the service
        // before the auth request. Auth is skipped until auth has been called once.
        connect()
        val token = this.token
        val channelTypes = this.channelTypes
        if (token != null && channelTypes != null) {
            internalAuth(token, channelTypes)
        }
    }


    /**
     * An item is removed only after sendToServer returns. During the flush in onServiceConnected,
     * an item needing auth is moved into remoteAuthPendingQueue instead of being sent, and then
     * removed from this queue. If a RemoteException escapes, the current item and later items stay
     * queued.
     */
    private fun flushPendingQueue(queue: MutableIterable<PendingParameter>) {
        try {
            val iterator = queue.iterator()
            while (iterator.hasNext()) {
                val parameter = iterator.next()
                sendToServer(parameter.what, parameter.reqId, parameter.args, parameter.needAuth)
                iterator.remove()
            }
        } catch (e: RemoteException) {
            Log.e(ApiFactory.TAG, "call remote produces exception", e)
        }
    }

    /**
     * Stores the credentials first so that later reconnects can reuse them through connectAndAuth.
     */
    fun auth(token: String, channelTypes: String) {
        this.token = token
        this.channelTypes = channelTypes
        internalAuth(token, channelTypes)
    }

    private fun internalAuth(token: String, channelTypes: String) {
        // No callback is registered for this reqId; the reply is handled in the REQ_TYPE_AUTH
        // branch of parse.
        val reqId = createUniqueId()
        val json = gson.toJson(
                mapOf(
                        Pair(RemoteProtocol.IM_ENDPOINT, RemoteProtocol.IM_ANDROID),
                        Pair(RemoteProtocol.IM_TOKEN, token)
                )
        )
        val request = Request(
                RemoteProtocol.IM_VERSION,
                7, reqId, channelTypes,
                json
        )
        // needAuth is false, so the auth request is not held in the auth queue waiting for
        // authentication.
        sendToServer(4, reqId, Bundle().apply {
            putString("DATA", gson.toJson(request))
        }, false)
    }

    /**
     * If serviceMessenger is null, the message is only logged and not delivered.
     */
    private fun internalSendToServer(what: Int, bundle: Bundle? = Bundle.EMPTY) {
        val data: Any? = bundle?.get("DATA")
        // Used only for logging.
        val action = when (what) {
            2 -> "REQUEST_CONNECT_SERVER"
            3 -> "REQUEST_DISCONNECT_SERVER"
            4 -> "REQUEST_MSG"
            5 -> "REQUEST_CLIENT_MESSENGER"
            else -> "ELSE"
        }
        val m = Message.obtain().apply {
            this.what = what
            replyTo = clientMessenger
            setData(bundle)
        }
        try {
            Log.d(ApiFactory.TAG, action + ": from client, send to server, data = " + data)
            if (serviceMessenger == null) {
                Log.i("ZanIM", "serviceMessenger == null")
            }
            serviceMessenger?.send(m)
        } catch (e: RemoteException) {
            Log.e(ApiFactory.TAG, "send to server onError", e)
        }
    }

    /**
     * The isStarted guard means unbindService runs only after startUp has bound the service.
     * Removing all mainHandler callbacks also cancels any reconnect already scheduled.
     */
    fun shutdown() {
        if (!isStarted)
            return
        Log.i("ZanIM", "shutdown")
        mainHandler.removeCallbacksAndMessages(null)
        isStarted = false
        cleanUp()
        context.unbindService(this)
    }

    private var isStarted = false

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. Requests sent before
     * onServiceConnected wait in serviceConnectPendingQueue.
     */
    fun startUp() {
        if (isStarted)
            return
        isStarted = true
        Log.d(ApiFactory.TAG, "CoreClient startUp")
        context.bindService(Intent(context, CoreService::class.java), this, Context.BIND_AUTO_CREATE)
    }


    /**
     * Last state reported by the service; onStateChanged compares it with the new one.
     */
    private var connectionState = State.IM_DISCONNECTED

    private val mainHandler = Handler(Looper.getMainLooper())

    val isConnected: Boolean
        get() = connectedToRemote && connectedToService

    val isAuthenticated: Boolean
        get() = authenticated

    /**
     * Random UUIDs serve as reqIds, so the callbacks map keys do not collide in practice.
     */
    fun createUniqueId(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * Resets all flags, so new requests queue until the service is bound again.
     */
    override fun onServiceDisconnected(name: ComponentName) {
        Log.d(ApiFactory.TAG, "onServiceDisconnected")
        cleanUp()
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        Log.d(ApiFactory.TAG, "onServiceConnected")
        // The messenger and connectedToService are set before the flush, so flushed items pass the
        // service check instead of queuing again.
        serviceMessenger = Messenger(service)
        connectedToService = true
        serviceMessenger?.apply {
            try {
                val m = Message.obtain().apply {
                    what = 5
                    data.putParcelable("DATA", clientMessenger)
                }
                // The what = 5 message is sent before the flush, so the service gets
                // clientMessenger ahead of the queued requests.
                send(m)
            } catch (e: Exception) {
                Log.e("CoreClient", "onServiceConnected", e)
            }
        }
        flushPendingQueue(serviceConnectPendingQueue)
    }

    override fun onBindingDied(name: ComponentName) {
        cleanUp()
    }

    /**
     * needAuth keeps its default of true, so before authentication the ping waits in the auth
     * queue. No callback is stored, and the pong is handled globally in parse.
     */
    override fun ping() {
        val reqId = createUniqueId()
        val request = Request(RemoteProtocol.IM_VERSION, RemoteProtocol.REQ_TYPE_HEARTBEAT, createUniqueId())
        sendToServer(4, reqId, Bundle().apply {
            putString("DATA", gson.toJson(request))
        })
    }

    override fun breakDown() {
        Log.i("ZanIM", "heart beat breakdown")
        // preferToReconnect is set to true, so the DISCONNECTED state that follows triggers
        // reconnect.
        disconnect(true)
    }

    inner class ResponseHandler(looper: Looper) : Handler(looper) {

        /**
         * what 1 carries a connection state change, and what 2 carries a server payload as a JSON
         * string under DATA.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    val connectionState = msg.data.getInt("CONNECTION_STATE")
                    val message = msg.data.getString("CONNECTION_MESSAGE") ?: "none message"
                    val code = msg.data.getInt("CONNECTION_CODE")
                    // Runs before the switch, so observers see every reported state, including
                    // CONNECTING.
                    onStateChanged(connectionState)
                    when (connectionState) {
                        2 -> {
                            Log.d(ZanIM.TAG, "Change To DISCONNECTED: $message, preferToReconnect = $preferToReconnect")
                            authenticated = false
                            connectedToRemote = false
                            heartbeat.stop()
                            if (preferToReconnect)
                                // A connection timeout counts as a fast reconnect, which does not
                                // use up the retry budget.
                                reconnect(code == ConnectionCode.CONN_TIME_OUT)
                        }
                        1 -> {
                            Log.d(ZanIM.TAG, "Change To CONNECTED: $message")
                            connectedToRemote = true
                            retryConnectTimes = 0
                        }
                        else -> {
                            Log.d(ZanIM.TAG, "Change To CONNECTING: $message")
                        }
                    }
                }
                2 -> {
                    val data = msg.data.getString("DATA")
                    try {
                        // Exceptions are caught here, so a bad payload is only logged and does not
                        // escape the handler on the main looper.
                        parse(data)
                    } catch (t: Exception) {
                        Log.e(ApiFactory.TAG, "handle server payload produces exception", t)
                    }
                }
            }
        }
    }

    /**
     * Example: with the network up, each drop raises the count from 0 up to 30. At the next drop
     * the count is 30, so the code emits IM_SERVER_INVALID, shows a toast and schedules nothing
     * more. Without network the count does not grow, so a retry is scheduled every 3000 ms.
     */
    private fun reconnect(fastReconnect: Boolean = false) {
        if (retryConnectTimes >= RECONNECT_THRESHOLD) {
            connectSubject.onNext(State.IM_SERVER_INVALID)
            Log.e("ZanIM", "IM_SERVER_INVALID")
            Toast.makeText(context, R.string.zanim_connect_im_server_failed, Toast.LENGTH_LONG).show()
        } else {
            if (NetworkUtil.isNetWorkAvailable(context) && !fastReconnect) {
                retryConnectTimes++
            }
            mainHandler.postDelayed({
                Log.i("ZanIM", "try to reconnect")
                connectAndAuth()
            }, RECONNECT_INTERVAL)
        }
    }

    /**
     * The raw state is always emitted. A named transition is emitted only for these four pairs;
     * others, such as a repeated state, emit nothing on connectChangeSubject.
     */
    private fun onStateChanged(connectionState: Int) {
        val lastState = this.connectionState
        this.connectionState = connectionState
        connectSubject.onNext(connectionState)
        if (lastState == State.IM_CONNECTING && connectionState == State.IM_CONNECTED) {
            connectChangeSubject.onNext(StateChange.CONNECTING_TO_CONNECTED)
            return
        }

        if (lastState == State.IM_CONNECTED && connectionState == State.IM_DISCONNECTED) {
            connectChangeSubject.onNext(StateChange.CONNECTED_TO_DISCONNECTED)
            return
        }

        if (lastState == State.IM_DISCONNECTED && connectionState == State.IM_CONNECTING) {
            connectChangeSubject.onNext(StateChange.DISCONNECTED_TO_CONNECTING)
            return
        }

        if (lastState == State.IM_CONNECTING && connectionState == State.IM_DISCONNECTED) {
            connectChangeSubject.onNext(StateChange.CONNECTING_TO_DISCONNECTED)
            return
        }
    }

    fun disconnect(preferToReconnect: Boolean = false) {
        // The flag is stored even when not connected, and the DISCONNECTED handler reads it later
        // to decide whether to reconnect.
        this.preferToReconnect = preferToReconnect
        if (connectedToRemote) {
            // needAuth is false, so the disconnect request is not held back when the client is
            // unauthenticated.
            sendToServer(3, createUniqueId(), Bundle.EMPTY, false)
        }
    }

    @Volatile
    private var preferToReconnect = false

    fun connect() {
        Log.i("ZanIM", "connect")
        // Any later drop reported by the service triggers reconnect until disconnect is called
        // with false.
        preferToReconnect = true
        Log.i("ZanIM", "connectedToRemote = $connectedToRemote, connectedToService = $connectedToService")
        if (!connectedToRemote) {
            val reqId = createUniqueId()
            // HOST and PORT come from the constructor; the request bypasses the auth queue because
            // no session exists yet.
            sendToServer(2, reqId, Bundle().apply {
                putString("HOST", host)
                putInt("PORT", port)
            }, false)
        }
    }

    private val heartbeat = Heartbeat(this)

    private fun parse(data: String) {
        val response = gson.fromJson(data, Response::class.java)
        val reqType = response.reqType
        // 全局处理 pong、鉴权、踢下线、离线消息和事件推送, 其余交给对应请求的回调
        when (reqType) {
            RemoteProtocol.REQ_TYPE_HEARTBEAT -> {
                // Heartbeat replies are handled here, without any callback lookup.
                heartbeat.pong()
            }
            RemoteProtocol.REQ_TYPE_OFFLINE -> {
                connectSubject.onNext(State.IM_KICK_OFF)
                heartbeat.stop()
                // Called with the default false, so the disconnect that follows a kick-off does
                // not reconnect.
                disconnect()
            }
            RemoteProtocol.REQ_TYPE_AUTH -> {
                if (response.status == RemoteProtocol.StatusCode.SERVER_CODE_REQUEST_SUCCESS) {
                    // authenticated is set before the flush at the end of this branch, so flushed
                    // requests go straight to the service instead of queuing again.
                    authenticated = true
                    connectSubject.onNext(State.IM_AUTH_OK)
                    heartbeat.start()
                    parseUserId(response.body)
                    parseKdtId(response.body)
                    val event = Analytics.get(context).event(AnalysisInternal.ZIM_ACTIVE_USER)
                    val factory = IMFactory.get()
                    // If no role type is available, the value 未知 is used; adminId and kdtId fall
                    // back to the same value.
                    val roleType = factory.api.role()?.type ?: "未知"
                    val adminId = if (AdminIdStore.adminId != null) AdminIdStore.adminId else "未知"
                    val kdtIdAnalytic = if (AdminIdStore.kdtId != null) AdminIdStore.kdtId else "未知"
                    event.data.extras = mapOf(
                            Pair("roletype", roleType),
                            Pair("userid", adminId),
                            Pair("sourceType", "ZIMSDK"),
                            Pair("kdtid", kdtIdAnalytic)
                    )
                    event.send()
                    // authTrigger is invoked only when both stored ids are non-null.
                    if (AdminIdStore.adminId != null && AdminIdStore.kdtId != null) {
                        authTrigger?.invoke(context, AdminIdStore.adminId!!, AdminIdStore.kdtId!!)
                    }
                    synchronized(remoteAuthPendingQueue) {
                        flushPendingQueue(remoteAuthPendingQueue)
                    }
                } else {
                    // Queued requests are dropped, but their callbacks stay in the callbacks map.
                    authenticated = false
                    connectSubject.onNext(State.IM_AUTH_FAILED)
                    synchronized(remoteAuthPendingQueue) {
                        remoteAuthPendingQueue.clear()
                    }
                }
            }
            RemoteProtocol.REQ_TYPE_RECEIVER_MSG -> {
                pushSubject.onNext(response)
            }
            RemoteProtocol.REQ_TYPE_RECV_EVENT_PUSH -> {
                try {
                    // A parse failure is logged and no event is emitted.
                    eventPushSubject.onNext(
                            gson.fromJson<EventPush>(response.body, object : TypeToken<EventPush>() {}.type)
                    )
                } catch (e: Exception) {
                    Log.e(ApiFactory.TAG, "event push parse produces exception", e)
                }

            }
            else -> {
                // If the reqId is empty or no callback is stored, the reply is silently dropped.
                val callback = peekCallback(response.reqId) ?: return
                val status = response.status
                try {
                    if (status != RemoteProtocol.StatusCode.SERVER_CODE_REQUEST_SUCCESS) {
                        // In both branches a non-success status becomes a MessageException whose
                        // description is the body's msg field. Example: a body of {"msg":"limit"}
                        // leads to onError(MessageException(status, "limit")). A body that is not
                        // JSON gives an empty description.
                        if (!TextUtils.isEmpty(response.body) && (status == RemoteProtocol.StatusCode.MINIPROGRAM_SEND_LIMIT || status == RemoteProtocol.StatusCode.OUT_DATED)) {
                            val jsonObject = try { JSONObject(response.body) } catch (e: Exception) { JSONObject() }
                            val description = if (jsonObject.has("msg")) jsonObject.get("msg") as String else ""
                            throw MessageException(status, description)
                        }

                        val jsonObject = try { JSONObject(response.body) } catch (e: Exception) { JSONObject() }
                        val description = if (jsonObject.has("msg")) jsonObject.get("msg") as String else ""
                        // 走错误 通道
                        throw MessageException(status, description)
                    }
                    // The body is converted with the adapter for callback.type; an empty body is
                    // reported as CODE_BODY_IS_NULL instead.
                    val adapter = gson.getAdapter(callback.type)
                    if (TextUtils.isEmpty(response.body)) {
                        throw MessageException(RemoteProtocol.StatusCode.CODE_BODY_IS_NULL, RemoteProtocol.StatusMapper.map(RemoteProtocol.StatusCode.CODE_BODY_IS_NULL))
                    }
                    val bodyData: Any = adapter.fromJson(response.body)
                    // An exception thrown by callback.call itself also lands in the last catch and
                    // is reported through onError on the same callback.
                    callback.call(bodyData)
                } catch (t: MessageException) {
                    callback.onError(t)
                } catch (e: MalformedJsonException) {
                    callback.onError(MessageException(RemoteProtocol.StatusCode.CODE_IO_EXCEPTION))
                    Log.e(ApiFactory.TAG, "gson convert produce MalformedJsonException", e)
                } catch (e: IllegalStateException) {
                    callback.onError(MessageException(RemoteProtocol.StatusCode.CODE_IO_EXCEPTION))
                    Log.e(ApiFactory.TAG, "gson convert produce IllegalStateException", e)
                } catch (e: IOException) {
                    callback.onError(MessageException(RemoteProtocol.StatusCode.CODE_IO_EXCEPTION))
                    Log.e(ApiFactory.TAG, "gson convert produce IOException", e)
                } catch (e: Exception) {
                    callback.onError(MessageException(RemoteProtocol.StatusCode.CODE_IO_EXCEPTION))
                    Log.e(ApiFactory.TAG, "convert or callback produce exception", e)
                }

            }
        }
    }

    /**
     * Called after a successful auth with the context and the stored AdminIdStore.adminId and
     * AdminIdStore.kdtId.
     */
    var authTrigger: ((Context, String, String) -> Unit)? = null


    /**
     * If kdt_id is absent, the stored value is left unchanged; if parsing fails, including on a
     * null body, it is set to an empty string.
     */
    private fun parseKdtId(kdt: String?) {
        try {
            val jsonObject = JSONObject(kdt)
            if (jsonObject.has("kdt_id")) {
                AdminIdStore.kdtId = jsonObject.getString("kdt_id") ?: ""
            }
        } catch (ignored: Exception) {
            AdminIdStore.kdtId = ""
        }
    }

    /**
     * Same rules as parseKdtId, applied to the admin_id key.
     */
    private fun parseUserId(admin: String?) {
        try {
            val jsonObject = JSONObject(admin)
            if (jsonObject.has("admin_id")) {
                AdminIdStore.adminId = jsonObject.getString("admin_id") ?: ""
            }
        } catch (ignored: Exception) {
            AdminIdStore.adminId = ""
        }
    }

    /**
     * Removes and returns the callback, so a second lookup with the same reqId yields null. An
     * empty reqId returns null without touching the map.
     */
    private fun peekCallback(reqId: String): Callback? {
        return if (TextUtils.isEmpty(reqId)) null else callbacks.remove(reqId)
    }

    /**
     * If the reqId is already in the map, the earlier callback is replaced.
     */
    private fun pushCallback(reqId: String, callback: Callback) {
        callbacks.put(reqId, callback)
    }


    /**
     * The callback is stored before sending, so it is already in the map when the reply arrives.
     * needAuth defaults to true, so the request waits for authentication.
     */
    open fun sendToServer(what: Int, reqId: String, args: Bundle, callback: Callback) {
        pushCallback(reqId, callback)
        sendToServer(what, reqId, args)
    }

    /**
     * Requests are routed in order: if the service is not bound, into serviceConnectPendingQueue
     * whatever needAuth is; if it is bound but not authenticated and needAuth is true, into
     * remoteAuthPendingQueue; otherwise straight to the service.
     */
    private fun sendToServer(
            what: Int, reqId: String, params: Bundle? = Bundle.EMPTY, needAuth: Boolean = true) {
        val data: Any? = params?.get("DATA")
        val action = when (what) {
            2 -> "REQUEST_CONNECT_SERVER"
            3 -> "REQUEST_DISCONNECT_SERVER"
            4 -> "REQUEST_MSG"
            else -> "ELSE"
        }
        if (!connectedToService) {
            Log.i("ZanIM", "enter serviceConnectPendingQueue, what = $what")
            serviceConnectPendingQueue.add(PendingParameter(what, reqId, needAuth, params))
            Log.d(ApiFactory.TAG, action + ": from client into service queue, data = " + data)
            return
        }
        if (!authenticated && needAuth) {
            Log.i("ZanIM", "enter remoteAuthPendingQueue, what = $what")
            synchronized(remoteAuthPendingQueue) {
                remoteAuthPendingQueue.add(PendingParameter(what, reqId, needAuth, params))
            }
            Log.d(ApiFactory.TAG, action + ": from client into auth queue, data = " + data)
            return
        }
        internalSendToServer(what, params)
    }

    /**
     * Removes the stored callback and the first matching entry in the auth queue.
     * serviceConnectPendingQueue is left unchanged. A request that has already gone out still gets
     * a reply, which parse then drops because no callback is left.
     */
    fun dropRequest(requestId: String) {
        peekCallback(requestId)
        synchronized(remoteAuthPendingQueue) {
            val iterator = remoteAuthPendingQueue.listIterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.reqId == requestId) {
                    iterator.remove()
                    break
                }
            }
        }
    }
}
