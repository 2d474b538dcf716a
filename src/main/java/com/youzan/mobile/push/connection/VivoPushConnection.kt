/*
 * Adapts the Vivo push client to PushConnection. open hands back a cold Observable, and
 * VivoTokenSubscriber stores its emitter here for triggerTokenEvent and triggerTokenError. close
 * only turns push off through the client and reports the resulting state code to
 * VivoPushStateListener. pausePush and resumePush do nothing for this channel.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import io.reactivex.Emitter
import io.reactivex.Observable
import lornetia.core.DeviceInfo
import lornetia.core.PushLogger

@Keep
object VivoPushConnection : PushConnection() {

    override val passway: String = "vivo"
    /**
     * Last subscriber's emitter; overwritten on each subscribe and not cleared by close.
     */
    internal var tokenEmitter: Emitter<DeviceInfo>? = null

    override fun open(application: Application, initByNotification: Boolean): Observable<DeviceInfo> {
        return Observable.create(VivoTokenSubscriber(initByNotification, application))
    }

    override fun close(context: Context) {
        // The outcome arrives asynchronously as a state code on pushStateListener, which only logs
        // it.
        PushClient.getInstance(context).turnOffPush(pushStateListener)
    }

    override fun pausePush(context: Context) {
    }

    override fun resumePush(context: Context) {
    }

    internal fun triggerTokenEvent(token: String) {
        tokenEmitter?.onNext(DeviceInfo(token, passway, initByNotification))
        // One token per subscription: the stream completes right after the first DeviceInfo.
        tokenEmitter?.onComplete()
    }

    internal fun triggerTokenError(error: Throwable) {
        PushLogger.log(this::class.java.simpleName + "::triggerTokenError(): ${error.message}")
        tokenEmitter?.onError(error)
    }

    /**
     * Single shared listener object used for both turnOnPush and turnOffPush.
     */
    internal val pushStateListener: IPushActionListener = VivoPushStateListener

    // Maps a Vivo push state code to a readable message
    internal fun matchState(state: Int): String {
        // Codes not listed fall through to the generic unknown-state message; for example, 5
        // yields it.
        return when (state) {
            0 -> "操作成功"
            1 -> "操作成功，此动作在未操作前已经设置成功。"
            101 -> "系统不支持"
            102 -> "PUSH 初始化异常，请重新初始化 PUSH。"
            1001 -> "一天内调用次数超标。"
            1002 -> "操作频率过快"
            1003 -> "操作超时。"
            1004 -> "应用处于黑名单。"
            1005 -> "当前 push 服务不可用。"
            10000 -> "未知异常。"
            else -> "未知状态"
        }
    }
}
