/*
 * Unwraps the config response to its data payload, which may be null, before VersionSaver receives
 * it.
 */
package app.config.center

import com.youzan.mobile.config.remote.ConfigResponse
import rx.functions.Func1

object ResponseDataMapper : Func1<ConfigResponse, ConfigResponse.ConfigData?> {
    override fun call(response: ConfigResponse): ConfigResponse.ConfigData? {
        return response.data
    }
}
