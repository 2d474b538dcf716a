/*
 * Rx function that records a received push token and uploads it along with the accumulated log.
 */
package lornetia.core

import android.app.Application
import android.text.TextUtils
import com.youzan.mobile.push.exception.TokenNullException
import com.youzan.mobile.push.remote.PushRemoteService
import io.reactivex.Observable

class TokenUploader constructor(
        private val application: Application) :
        io.reactivex.functions.Function<String, Observable<Boolean>> {
    override fun apply(token: String): Observable<Boolean> {
        // Stored before the check, so an empty token still replaces currentToken.
        PushManager2.currentToken = token
        val context = application.applicationContext
        // An empty token ends the chain with TokenNullException; otherwise the result is the
        // upload call's Observable.
        return if (TextUtils.isEmpty(PushManager2.currentToken)) {
            Observable.error<Boolean>(TokenNullException())
        } else {
            PushRemoteService.updatelog(context, PushManager2.currentToken!!)
            PushRemoteService.uploadtoken(context, PushManager2.currentToken!!)
        }
    }
}
