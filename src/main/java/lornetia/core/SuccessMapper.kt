/*
 * Maps a success-or-not response to its isSuccessful flag for use in Rx chains.
 */
package lornetia.core

import com.youzan.mobile.account.remote.response.SuccessOrNotResponse

object SuccessMapper : io.reactivex.functions.Function<SuccessOrNotResponse, Boolean> {
    override fun apply(response: SuccessOrNotResponse): Boolean {
        return response.isSuccessful
    }
}
