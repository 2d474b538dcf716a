/*
 * Checks connectivity in two stages. A missing or disconnected active network gives a single false
 * at once; otherwise an HTTP GET probe goes out through a shared OkHttp client. The probe is
 * wrapped in an Observable whose subscribe enqueues the call. The callback emits true on any
 * response and false on an I/O failure, then completes.
 */
package app.network.probe

import android.content.Context
import android.net.ConnectivityManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

object NetworkChecker {

    private val client: OkHttpClient = OkHttpClient.Builder().build()

    private val probeRequest = Request.Builder().url("http://www.baidu.com").get().build()

    fun isNetworkAvailable(context: Context): Observable<Boolean> {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        // Each subscription enqueues a fresh probe, and the shared ProbeSubscriber keeps no state
        // between calls.
        return if (info == null || !info.isConnectedOrConnecting) Observable.just(false)
        else Observable.create<Boolean>(ProbeSubscriber.instance)
    }

    private class ProbeSubscriber private constructor() : ObservableOnSubscribe<Boolean> {

        companion object {
            val instance = ProbeSubscriber()
        }

        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            client.newCall(probeRequest).enqueue(ProbeCallback(emitter))
        }

        class ProbeCallback(private val emitter: ObservableEmitter<Boolean>) : Callback {
            override fun onFailure(call: Call, e: IOException) {
                emitter.onNext(false)
                emitter.onComplete()
            }

            override fun onResponse(call: Call, response: Response) {
                // Any HTTP status counts as reachable, and the response is closed to release its
                // connection.
                response.close()
                emitter.onNext(true)
                emitter.onComplete()
            }
        }

    }
}
