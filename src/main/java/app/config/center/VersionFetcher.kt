/*
 * Runs once an access token arrives: it stores the token on the owning ConfigCenter, finds the
 * registered request for its key, and asks the gateway service for that config along with the
 * locally stored version. The reply is unwrapped by ResponseDataMapper and passed to VersionSaver,
 * and errors are logged by ErrorReporter. It reads and writes state shared on the owner:
 * accessToken, configCenterService and versionData.
 */
package app.config.center

import app.configcenter.constants.ConfigKeys
import app.remote.legacy.ResponseTransformer
import app.util.AppHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.youzan.mobile.config.remote.AccessTokenResponse
import com.youzan.mobile.config.remote.ConfigCenterService
import db.cluster.ClusterStore
import rx.functions.Action1

class VersionFetcher(
        private val owner: ConfigCenter,
        private val configKey: String) : Action1<Any?> {
    /**
     * Fetches the new version of configuration.
     */
    override fun call(tokenData: Any?) {
        // The cast allows null, so a null payload leaves the access token null and the request
        // still goes ahead.
        val atd = tokenData as AccessTokenResponse.AccessTokenData?
        owner.accessToken = atd?.accessToken
        val configPayload = owner.configRequests!![configKey]
        // A key with no registered request makes this call do nothing.
        if (configPayload != null) {
            val uuid = configPayload.uuid
            val context = owner.contextRef.get()
            // The gateway service is created once and then kept on the owner for later fetches.
            if (owner.configCenterService == null) {
                owner.configCenterService = AppHelper.createGatewayService(
                        ConfigCenterService::class.java)
            }
            // Version data is reloaded from storage only when this key is missing in memory; if
            // nothing is stored, the parse gives null and localVersion falls back to 0.
            if (owner.versionData == null || owner.versionData!!.get(configKey) == null) {
                owner.versionData = Gson().fromJson(ClusterStore.instance.getValue(
                        ConfigKeys.getVersionKey(), null), JsonObject::class.java)
            }
            // version of the locally stored config, 0 if none
            val localVersion = owner.versionData?.get(configKey)?.toString()?.toInt() ?: 0
            // The stored version is sent with the request, and VersionSaver writes only when the
            // reply sets hasNewVersion.
            val obs = owner.configCenterService!!.configs(
                    ConfigKeys.getSdkVersion(),
                    ConfigKeys.getPlatform(),
                    uuid,
                    configPayload.extras,
                    configPayload.version,
                    configPayload.configKey,
                    localVersion,
                    owner.accessToken)
            obs.compose(ResponseTransformer(context)).map(
                    ResponseDataMapper).subscribe(
                    VersionSaver(owner, configKey),
                    ErrorReporter)
        }
    }
}
