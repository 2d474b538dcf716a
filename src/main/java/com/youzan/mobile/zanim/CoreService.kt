/*
 * Runs the IM connection inside a bound service. Clients talk to it through a Messenger whose
 * handler turns request codes into calls on a CommandCenter. The service reports back by
 * broadcasting Messages to every registered client Messenger. It registers itself as both parser
 * and state listener, so received data reaches parse and connection changes reach onStateChanged.
 * connectState mirrors the last state sent to clients and gates the connect, disconnect and send
 * requests.
 */
package com.youzan.mobile.zanim

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.util.Log
import com.google.gson.Gson
import com.youzan.mobile.zanim.internal.commands.StringCommand
import com.youzan.mobile.zanim.internal.network.CommandCenter
import com.youzan.mobile.zanim.internal.network.ConnectionCode
import com.youzan.mobile.zanim.internal.network.OnConnectStateChangedListener
import com.youzan.mobile.zanim.internal.network.Parser
import com.youzan.mobile.zanim.internal.network.ProtocolParser
import com.youzan.mobile.zanim.util.MessengerWrapper

internal class CoreService : Service(), Parser, OnConnectStateChangedListener {

    /**
     * Wraps messageHandler. Its binder is what onBind returns, and Android calls onCreate, which
     * sets it, before onBind.
     */
    private lateinit var serviceMessenger: Messenger
    private lateinit var clientMessengers: RemoteCallbackList<MessengerWrapper>

    private lateinit var commandManager: CommandCenter

    // 2 means disconnected
    private var connectState = 2

    override fun onBind(intent: Intent): IBinder? {
        Log.d(TAG, "onBind")
        return serviceMessenger.binder
    }

    override fun onUnbind(intent: Intent): Boolean {
        Log.d(TAG, "onUnbind")
        return false
    }

    override fun onCreate() {
        super.onCreate()
        // messageHandler is a property initializer, so it already exists here even though it is
        // declared further down.
        serviceMessenger = Messenger(messageHandler)
        clientMessengers = RemoteCallbackList<MessengerWrapper>()

        commandManager = CommandCenter().apply {
            setOnConnectStateChangedListener(this@CoreService)
            addParser(this@CoreService)
            addParser(ProtocolParser(Gson(), true))
        }
    }

    override fun onDestroy() {
        // Dropping queued client requests first keeps a pending connect or send from reaching the
        // command center after it is closed.
        messageHandler.removeCallbacksAndMessages(null)
        commandManager.close()
        clientMessengers.kill()
        super.onDestroy()
    }

    /**
     * Forwards each received string unchanged to all clients as what = 2, with the text under
     * DATA. The broadcast runs later on clientBroadcaster, not on the calling thread.
     */
    override fun parse(data: String) {
        Message.obtain().apply {
            this.data = Bundle().apply {
                putString("DATA", data)
            }
            what = 2
            sendMessageToClient(this)
        }
    }

    override fun onStateChanged(connectState: Int, code: Int, message: String) {
        // Repeated reports of the same state are dropped, so clients only see transitions. For
        // example, a second 2 after a disconnect is logged and ignored, and the command center is
        // not closed twice.
        if (this.connectState == connectState) {
            Log.i(
                TAG,
                "CoreService: onStateChanged error, connectState = ${this.connectState}, state = $connectState"
            )
            return
        }

        this.connectState = connectState

        Message.obtain().apply {
            what = 1
            data = Bundle().apply {
                putString("CONNECTION_MESSAGE", message)
                putInt("CONNECTION_STATE", connectState)
                putInt("CONNECTION_CODE", code)
            }
            sendMessageToClient(this)
        }

        // Reaching state 2 closes the connection whether the change came from the command center
        // or from a client disconnect request, which only calls this method.
        if (this.connectState == 2) {
            commandManager.close()
            Log.i(TAG, "disconnect message state sent to client")
        }
    }

    /**
     * Dispatches client requests by msg.what. It uses the looper of the thread that constructs the
     * service, so requests run there one at a time.
     */
    private val messageHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            msg.let {
                when (it.what) {
                    // register a client messenger
                    5 -> {
                        try {
                            // The client sends its own Messenger under DATA. RemoteCallbackList
                            // unregisters it by itself if that client's process dies.
                            val clientMessenger = it.data.getParcelable<Parcelable>("DATA") as Messenger
                            clientMessengers.register(MessengerWrapper(clientMessenger))
                        } catch (e: RemoteException) {
                            Log.e(TAG, "Call Remote Method Error", e)
                        }
                    }

                    // reply with the current connection status
                    1 -> {
                        try {
                            // The answer goes only to the requester's replyTo, not to the
                            // broadcast list, and carries no what code.
                            val receiver = it.replyTo
                            val reply = Message.obtain()
                            Bundle().apply {
                                putBoolean(
                                    "REQUEST_CHECK_CONNECT",
                                    commandManager.isConnected()
                                )
                            }.also { bundle -> reply.data = bundle }
                            receiver.send(reply)
                        } catch (e: RemoteException) {
                            Log.e(TAG, "Call Remote Method Error", e)
                        }
                    }

                    // connect to server
                    2 -> {
                        try {
                            Log.d(TAG, "REQUEST_CONNECT_SERVER")
                            if (connectState != 2) {
                                Log.i(
                                    TAG,
                                    "CoreService: REQUEST_CONNECT_SERVER error, connectState != DISCONNECTED"
                                )
                                return
                            }
                            Log.d(TAG, "REQUEST_CONNECT_SERVER START")
                            // Broadcasting state 0 before open tells clients about the attempt
                            // first. It also moves connectState off 2, so a second connect request
                            // arriving meanwhile is rejected.
                            this@CoreService.onStateChanged(
                                0,
                                ConnectionCode.SUCCESS,
                                "request connect server"
                            )
                            // HOST must be present or the !! throws. A missing PORT reads as 0,
                            // since Bundle.getInt defaults to 0.
                            it.data.getString("HOST").also { address ->
                                it.data.getInt("PORT").also { port ->
                                    commandManager.open(
                                        address!!,
                                        port
                                    )
                                }
                            }
                        } catch (e: RemoteException) {
                            Log.e(TAG, "Call Remote Method Error", e)
                        }
                    }

                    // disconnect from server
                    3 -> {
                        try {
                            Log.d(TAG, "REQUEST_DISCONNECT_SERVER")
                            if (connectState == 2) {
                                Log.i(
                                    TAG,
                                    "CoreService: REQUEST_DISCONNECT_SERVER error, connectState == DISCONNECTED"
                                )
                                return
                            }
                            Log.d(TAG, "REQUEST_DISCONNECT_SERVER START")
                            this@CoreService.onStateChanged(
                                2,
                                ConnectionCode.REQUEST_DISCONNECT,
                                "request disconnect server"
                            )
                        } catch (e: RemoteException) {
                            Log.e(TAG, "Call Remote Method Error", e)
                        }
                    }

                    // send a message to server
                    4 -> {
                        try {
                            Log.d(TAG, "REQUEST_MSG")
                            // Messages sent while disconnected are dropped without any reply to
                            // the client.
                            if (connectState == 2) return
                            val data = it.data.getString("DATA")
                            val cmd = StringCommand(data)
                            Log.d(TAG, "REQUEST_MSG: $data")
                            commandManager.offer(cmd)
                        } catch (e: RemoteException) {
                            Log.e(TAG, "Call Remote Method Error", e)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * All broadcasts pass through this handler, so realSendMessageToClient runs on one looper, one
     * message at a time. RemoteCallbackList forbids a new beginBroadcast before finishBroadcast,
     * and queuing here keeps those pairs from overlapping.
     */
    private val clientBroadcaster: Handler = Handler {
        realSendMessageToClient(it)
        true
    }

    @Suppress("DEPRECATION")
    private fun realSendMessageToClient(msg: Message) {
        try {
            // beginBroadcast snapshots the registered clients. The finishBroadcast in finally must
            // follow it even when a send throws.
            val count = clientMessengers.beginBroadcast()
            for (i in 0 until count) {
                // Each client gets its own copy: msg itself is still being dispatched here, and a
                // Messenger in this process would enqueue the very same object.
                clientMessengers.getBroadcastItem(i).messenger.send(Message.obtain(msg))
            }
        } catch (e: RemoteException) {
            Log.e(TAG, "Remote Exception", e)
        } catch (e: IllegalStateException) {
            Log.e(TAG, "IllegalState Exception", e)
        } finally {
            clientMessengers.finishBroadcast()
        }
    }

    @Suppress("DEPRECATION")
    fun sendMessageToClient(message: Message) {
        clientBroadcaster.sendMessage(message)
    }

    companion object {
        var TAG = "ZanIM"
    }
}
