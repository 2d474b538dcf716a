/*
 * Wraps the Huawei HMS agent as a PushConnection whose open() yields a one-shot token Observable.
 * Subscribing stores the emitter and initializes the agent, but it requests no token.
 * connectResolveActivity connects the API client, and when the connection ends, getToken issues
 * the request. The token itself reaches the observer through triggerTokenEvent, called from
 * outside this object. The last token is kept so that close() can release the agent and delete it
 * through a DeleteTokenRequest, clearing it when the result returns. The PushLogger listener stays
 * enabled from open() until a token, an error or an init failure.
 */
package com.youzan.mobile.push.connection

import android.app.Activity
import android.app.Application
import android.content.Context
import android.widget.Toast
import androidx.annotation.Keep
import base.common.hms.push.util.DebugLog
import base.mobile.sdk.hms.ConnectResultCallback
import base.mobile.sdk.hms.common.AgentContext
import base.mobile.sdk.hms.common.AgentLog
import base.mobile.sdk.hms.common.ApiClientManager
import base.mobile.sdk.hms.common.handler.ConnectHandler
import base.mobile.sdk.hms.push.DeleteTokenRequest
import base.mobile.sdk.hms.push.GetPushStateRequest
import base.mobile.sdk.hms.push.GetTokenRequest
import base.mobile.sdk.hms.push.handler.DeleteTokenHandler
import base.mobile.sdk.hms.push.handler.GetPushStateHandler
import base.mobile.sdk.hms.push.handler.GetTokenHandler
import base.mobile.sdk.hms.push.handler.PushSwitchHandler
import lornetia.core.DeviceInfo
import lornetia.core.PushLogger
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

@Keep
object HuaweiPushConnection : PushConnection() {

    /**
     * Last token delivered by triggerTokenEvent. close() reads it to delete it, and
     * ClearTokenAction resets it to null.
     */
    private var token: String? = null
    /**
     * Null before the first subscribe and after close. In that state emissions do nothing and
     * connectResolveActivity returns early.
     */
    private var tokenEmitter: Emitter<DeviceInfo>? = null
    override val passway: String = "huawei"


    override fun open(application: Application, byNotification: Boolean): Observable<DeviceInfo> {
        // The listener enabled here is disabled again once a token or an error arrives.
        PushLogger.enableListener()
        return Observable.create(HuaweiTokenSubscriber(byNotification, application))
    }

    /**
     * Both switches pass a listener object whose onResult does nothing with the result code.
     */
    override fun pausePush(context: Context) {
        DebugLog.setPushEnabled(false, PausePushListener)
    }

    override fun resumePush(context: Context) {
        DebugLog.setPushEnabled(true, ResumePushListener)
    }

    override fun close(context: Context) {
        // Cleared first so that a token or error arriving during teardown reaches no observer.
        tokenEmitter = null
        AgentLog.info("destroy HMSAgent")
        AgentContext.instance.release()
        ApiClientManager.instance.release()
        PushLogger.log("${HuaweiPushConnection::class.java.simpleName}::close()")
        // Runs only when a token was delivered. The delete is asynchronous, and ClearTokenAction
        // clears the stored token when its result arrives, whatever the code.
        token?.also { deleteToken(it, ClearTokenAction) }
    }

    internal fun triggerTokenEvent(token: String) {
        PushLogger.log("Huawei trigger token: ${token}")
        // Stored before emitting so that close() can delete it later. Unlike Getui there is no
        // one-shot guard, so a later call overwrites it, while the emitter ignores further values
        // after onComplete.
        HuaweiPushConnection.token = token
        tokenEmitter?.onNext(DeviceInfo(token, passway, initByNotification))
        tokenEmitter?.onComplete()

        // Ends the logging window opened in open().
        PushLogger.disableListener()
    }

    internal fun triggerTokenError(error: Throwable) {
        PushLogger.log("${HuaweiPushConnection::class.java.simpleName}::triggerTokenError(): ${error.message}")
        // Unlike triggerTokenEvent, this leaves any stored token untouched.
        tokenEmitter?.onError(error)
        PushLogger.disableListener()
    }

    fun connectResolveActivity(activity: Activity) {
        // With no open subscription nobody waits for a token, so the call from the notification
        // activity is ignored.
        if (tokenEmitter == null) {
            return
        }
        val actionCallBack = object : ConnectHandler {
            // getToken runs whatever rst reports, so a failed connect still issues a token
            // request.
            override fun onConnectEnd(rst: Int) {
                PushLogger.log("HMS connect end result: $rst")
                getToken()
            }
        }
        AgentLog.info("start connect")
        ApiClientManager.instance.connect(ConnectResultCallback(actionCallBack), true)
    }

    private fun deleteToken(token: String, callback: () -> Unit) {
        PushLogger.log("Huawei delete token: begin")
        // The handler wraps the callback, so the callback runs only after the request reports
        // back.
        val deleteTokenHandler = DeleteTokenListener(callback)
        val deleteTokenReq = DeleteTokenRequest()
        AgentLog.info("deleteToken:token:" + DebugLog.describe(token) + " handler=" + DebugLog.describe(deleteTokenHandler))
        deleteTokenReq.token = token
        deleteTokenReq.handler = deleteTokenHandler
        deleteTokenReq.execute()
    }

    /**
     * The token is not returned here. TokenResultListener only logs the result code, and the value
     * arrives through triggerTokenEvent.
     */
    fun getToken() {
        PushLogger.log("Huawei get token: begin")
        val getTokenListener = TokenResultListener
        val getTokenReq = GetTokenRequest()
        AgentLog.info("getToken:handler=" + DebugLog.describe(getTokenListener))
        getTokenReq.handler = getTokenListener
        getTokenReq.retryCount = 1
        getTokenReq.execute()
    }

    private fun getPushState() {
        PushLogger.log("Huawei get push state: begin")
        val getPushStateListener = PushStateListener
        val getPushStateReq = GetPushStateRequest()
        AgentLog.info("getPushState:handler=" + DebugLog.describe(getPushStateListener))
        getPushStateReq.handler = getPushStateListener
        getPushStateReq.execute()
    }

    internal class HuaweiTokenSubscriber(private val byNotification: Boolean,
                                         private val application: Application) : ObservableOnSubscribe<DeviceInfo> {
        override fun subscribe(emitter: ObservableEmitter<DeviceInfo>) {
            // Set before init so that an init failure below can still report through onError.
            tokenEmitter = emitter
            PushLogger.log("${HuaweiPushConnection::class.java.simpleName}::open()")

            initByNotification = byNotification
            var isHMSAgentInited = false
            if (application == null) {
                AgentLog.error("the param of method HMSAgent.init can not be null !!!")
            } else {
                // the agent's major version has to match the one of the HMS SDK
                val agentMajorVersion = "020603300".toLong() / 1000L
                val sdkMajorVersion = 20603L
                if (sdkMajorVersion != agentMajorVersion) {
                    val message = "error: HMSAgent major version code ($agentMajorVersion) does not match HMSSDK major version code ($sdkMajorVersion)"
                    AgentLog.error(message)
                    // Besides being logged, the mismatch is shown to the user as a long toast.
                    Toast.makeText(application, message, Toast.LENGTH_LONG).show()
                } else {
                    AgentLog.info("init HMSAgent 020603300 with hmssdkver 20603301")
                    // The agent context and API client are set up here and released in the same
                    // order by close().
                    AgentContext.instance.init(application, null)
                    ApiClientManager.instance.init(application)
                    isHMSAgentInited = true
                }
            }
            PushLogger.log("Huaweipush init result: $isHMSAgentInited")
            // On success nothing is emitted yet; the subscription waits for connectResolveActivity
            // and triggerTokenEvent.
            if (!isHMSAgentInited) {
                tokenEmitter?.onError(Throwable("Huaweipush init fail"))
                PushLogger.disableListener()
            }
        }
    }

    internal class DeleteTokenListener(private val callback: () -> Unit) : DeleteTokenHandler {
        /**
         * The callback runs for every result code, success or not.
         */
        override fun onResult(rst: Int) {
            PushLogger.log("Huawei delete token end result: $rst")
            callback()
        }
    }

    private object ClearTokenAction : () -> Unit {
        override fun invoke() {
            DebugLog.onTokenDeleted()
            token = null
        }
    }

    /**
     * A single shared handler serves every getToken request and only logs.
     */
    private object TokenResultListener : GetTokenHandler {
        override fun onResult(rst: Int) {
            PushLogger.log("Huawei get token end result: $rst")
        }
    }

    private object PushStateListener : GetPushStateHandler {
        override fun onResult(rst: Int) {
            PushLogger.log("Huawei get push state end result: $rst")
        }
    }

    /**
     * Both switch handlers are empty, so the outcome of turning push on or off is not observed.
     */
    private object ResumePushListener : PushSwitchHandler {
        override fun onResult(rst: Int) {
        }
    }

    private object PausePushListener : PushSwitchHandler {
        override fun onResult(rst: Int) {
        }
    }

}
