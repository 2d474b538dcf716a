/*
 * Opens push delivery by trying a selected vendor connection, then a backup, then rerunning the
 * whole sequence after a delay, and emits the resulting DeviceInfo. The fields carry state between
 * classes. currentConnection tracks the connection in use, TokenUploader writes currentToken and
 * the init consumers read it. InitSuccessConsumer clears initInProgress, and retryCount limits
 * retries across the recursive open calls.
 */
package lornetia.core

import android.app.Application
import com.youzan.mobile.push.MessageProcessorDelegate
import com.youzan.mobile.push.connection.GetuiPushConnection
import com.youzan.mobile.push.connection.HuaweiPushConnection
import com.youzan.mobile.push.connection.MeizuPushConnection
import com.youzan.mobile.push.connection.PushConnection
import com.youzan.mobile.push.connection.VivoPushConnection
import com.youzan.mobile.push.connection.XiaomiPushConnection
import com.youzan.mobile.push.exception.PushInitException
import io.reactivex.Observable
import app.push.oppo.OppoPush
import app.network.probe.NetworkChecker
import java.util.concurrent.TimeUnit

object PushManager2 {

    @JvmField
    var currentConnection: PushConnection? = null
    /**
     * Counts only the retries made while the network was up, across all the recursive open calls.
     */
    internal var retryCount = 0
    internal var initInProgress = false
    internal var currentToken: String? = null

    @JvmField
    var messageDelegate: MessageProcessorDelegate? = null

    fun open(application: Application, connectionStrategy: ConnectionStrategy): Observable<DeviceInfo> {
        val context = application.applicationContext
        // The strategy is always a ConnectionSelector; the cast carries over to the uses below
        val connection = (connectionStrategy as ConnectionSelector).selectConnection(context)
        // Every vendor choice falls back to Getui, and Getui itself falls back to Xiaomi.
        val backupConnection: PushConnection = when (connection) {
            is XiaomiPushConnection -> GetuiPushConnection
            is HuaweiPushConnection -> {
                GetuiPushConnection
            }
            is MeizuPushConnection -> GetuiPushConnection
            is VivoPushConnection -> GetuiPushConnection
            is OppoPush -> GetuiPushConnection
            else -> XiaomiPushConnection
        }
        currentConnection = connection

        return connection
                .open(application, connectionStrategy.isConnectionAvailable(context, connection))
                .timeout(30, TimeUnit.SECONDS)
                .onErrorResumeNext(
                        Observable.fromCallable<Unit> {
                            PushLogger.log("connection: $connection error occurs or timeout, switch to $backupConnection")
                            connection.close(context)
                            currentConnection = backupConnection
                        }.flatMap {
                            backupConnection.open(application, connectionStrategy.isConnectionAvailable(context, backupConnection))
                        }
                )
                .timeout(90, TimeUnit.SECONDS)
                .onErrorResumeNext(
                        Observable.fromCallable<Unit> {
                            PushLogger.log("backupconnection :$backupConnection timeout")
                            backupConnection.close(context)
                            // Records the backup as current even after closing it.
                            currentConnection = backupConnection
                        }.flatMap {
                            NetworkChecker.isNetworkAvailable(application.applicationContext)
                        }.doOnNext {
                            PushLogger.log("network available: $it")
                        }.flatMap { networkAvailable ->
                            if (networkAvailable && retryCount > 5) {

                                Observable.error<DeviceInfo>(PushInitException())
                            } else {

                                val retryInterval = connectionStrategy.getRetryInterval(context)
                                // Waits the strategy's retry interval, then reruns open from the
                                // start, so the primary connection is selected again.
                                Observable.timer(retryInterval, TimeUnit.SECONDS)
                                        .doOnSubscribe {
                                            if (networkAvailable) {
                                                retryCount++
                                            }
                                            PushLogger.log("lornetia init error, retry")
                                        }
                                        .flatMap {
                                            open(application, connectionStrategy)
                                        }
                            }
                        }
                )
    }
}
