/*
 * Handles a config reply. When the unwrapped data reports a new version, it records the version id
 * in the owner's versionData and persists that map under the version key. It then stores the
 * configs through ConfigCenter.saveConfig, which updates both the memory cache and storage. A
 * reply with null data or no new version changes nothing.
 */
package app.config.center

import app.configcenter.constants.ConfigKeys
import com.google.gson.JsonObject
import com.youzan.mobile.config.remote.ConfigResponse
import db.cluster.ClusterStore
import rx.functions.Action1

class VersionSaver(
        private val owner: ConfigCenter,
        private val configKey: String) : Action1<Any?> {
    /**
     * Saves the newly loaded configuration
     * and new version of the config if needed.
     */
    override fun call(newData: Any?) {
        val cd = newData as ConfigResponse.ConfigData?
        var versionId = 0
        if (cd != null && cd.hasNewVersion) {
            val configJson = cd.configs
            // A missing versionId is stored as 0, the same value VersionFetcher uses when no
            // version is stored.
            versionId = if (cd.versionId != null) cd.versionId!! else 0
            // save version info
            if (owner.versionData == null) {
                owner.versionData = JsonObject()
            }
            if (owner.versionData != null) {
                owner.versionData!!.addProperty(configKey, versionId)
            }
            // A storage failure is only printed, and the config below is still saved.
            try {
                ClusterStore.instance.putValue(ConfigKeys.getVersionKey(),
                        if (owner.versionData != null) owner.versionData!!.toString() else null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // save config info
            owner.saveConfig(configKey, configJson.toString())
        }
    }
}
