package app.config.center

import android.app.Application
import android.content.Context
import android.text.TextUtils
import app.configcenter.backup.ConfigBackup
import app.configcenter.constants.ConfigKeys
import app.configcenter.model.ConfigPayload
import app.lifecycle.ForegroundTracker
import app.lifecycle.LifecycleListener
import app.remote.legacy.ResponseTransformer
import app.util.AppHelper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.youzan.mobile.config.remote.ConfigCenterService
import db.cluster.ClusterStore
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.util.HashMap

class ConfigCenter(context: Context) : LifecycleListener {
    /**
     * The config cache
     */
    var configData: JsonObject? = null
    var versionData: JsonObject? = null
    var revealConfigs: JsonObject? = null

    /**
     * weak reference to the context the config center was created with
     */
    var contextRef: WeakReference<Context>

    /**
     * token for config center request
     */
    var accessToken: String? = null

    var configCenterService: ConfigCenterService? = null

    /**
     * registered config requests, fetched again when entering foreground
     */
    var configRequests: HashMap<String, ConfigPayload>? = null

    init {
        configData = JsonObject()
        versionData = JsonObject()
        revealConfigs = JsonObject()
        contextRef = WeakReference(context)
        val applicationContext = context.applicationContext
        applicationContext.getSharedPreferences("cluster_storage", Context.MODE_PRIVATE).edit()
        ClusterStore.instance = ClusterStore(applicationContext)
        configRequests = HashMap()
    }

    /**
     * Post config params
     *
     * @param configKey config key
     * @param moduleVersion module version
     * @param localFileName config backup file name in assets
     * @param clientId client id for the access token
     * @param clientSecret client secret for the access token
     * @param configVerifyAuth optional uuid and extras of the config request
     */
    fun registerConfig(
            configKey: String, moduleVersion: String,
            localFileName: String, clientId: String,
            clientSecret: String, configVerifyAuth: HashMap<String, Any>?) {
        val cp = ConfigPayload()
        cp.configKey = configKey
        cp.version = moduleVersion
        cp.clientId = clientId
        cp.clientSecret = clientSecret

        if (configVerifyAuth != null) {
            if (configVerifyAuth.containsKey(ConfigKeys.getUuidKey())) {
                cp.uuid = configVerifyAuth[ConfigKeys.getUuidKey()].toString()
            }
            if (configVerifyAuth.containsKey(ConfigKeys.getExtrasKey())) {
                cp.extras = Gson().toJson(
                        configVerifyAuth[ConfigKeys.getExtrasKey()])
            }
        }
        //record the config request info
        configRequests!![configKey] = cp

        //Load local config json data from assets
        val context = contextRef.get() ?: return
        var text: String? = null
        try {
            val reader = BufferedReader(
                    InputStreamReader(context.assets.open(localFileName)))
            val buffer = StringBuilder()
            var line: String?
            while (true) {
                line = reader.readLine()
                if (line == null) {
                    break
                }
                buffer.append(line).append("\n")
            }
            reader.close()
            text = buffer.toString()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (!TextUtils.isEmpty(text)) {
            if (revealConfigs != null) {
                revealConfigs!!.add(configKey, Gson().fromJson<JsonObject>(text,
                        JsonObject::class.java))
            }
            ConfigBackup.saveBackup(revealConfigs!!.toString())
        }

    }

    /**
     * Save latest config data
     *
     * @param uuid key of the config
     * @param value value of this config
     */
    fun saveConfig(uuid: String?, value: String?) {
        val newConfig = Gson().fromJson(value, JsonObject::class.java)
        if (null != newConfig) {
            //Update memory cache
            if (configData != null) {
                configData!!.add(uuid, newConfig)
            }
            //Update local cache
            try {
                ClusterStore.instance.putValue(ConfigKeys.getDataKey(),
                        if (configData != null) configData!!.toString() else null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    override fun onEnterForeground() {
        //fetch latest config
        if (configRequests != null) {
            for ((configKey) in configRequests!!) {
                val cp = configRequests!![configKey]
                if (cp != null) {
                    val configUrl = cp.configKey
                    val clientId = cp.clientId
                    val clientSecret = cp.clientSecret
                    AppHelper.createRetrofit(ConfigKeys.getSsoUrl())
                            .create(ConfigCenterService::class.java)
                            .getAccessToken(clientId, clientSecret)
                            .compose(ResponseTransformer(contextRef.get()))
                            .map(AccessTokenMapper).subscribe(VersionFetcher(this, configUrl!!),
                                    FallbackErrorReporter)
                }
            }
        }
    }

    override fun onEnterBackground() {

    }

    /**
     * Get the value of [key] in the config of [configKey]
     *
     * @param configKey config key
     * @param key key inside the config
     * @return config data
     */
    fun getConfigValue(configKey: String, key: String): JsonElement? {
        if (TextUtils.isEmpty(key)) {
            return null
        }
        return if (loadConfig(configKey) == null) null else loadConfig(configKey)?.asJsonObject?.get(key)
    }

    /**
     * Looks the config up in memory, then in local storage, then in the backup.
     */
    fun loadConfig(uuid: String?): JsonElement? {

        if (configData == null || configData!!.get(uuid) == null) {
            configData = Gson().fromJson(ClusterStore.instance.getValue(
                    ConfigKeys.getDataKey(), null), JsonObject::class.java)
            if (configData == null || configData!!.get(uuid) == null) {
                val backup = Gson().fromJson<JsonObject>(
                        ClusterStore.instance
                                .getValue(ConfigBackup.getBackupKey(), null),
                        JsonObject::class.java)
                val backupConfig = backup?.get(uuid)
                if (configData == null) {
                    configData = JsonObject()
                }
                if (backupConfig != null) {
                    configData!!.add(uuid, backupConfig)
                }
            }
        }

        return if (configData != null) configData!!.get(uuid) else null
    }

    companion object {
        private var instance: ConfigCenter? = null

        fun getInstance(): ConfigCenter {
            return instance!!
        }

        /**
         * used to initialize the singleton instance of [ConfigCenter].
         * The Application instance must be passed in
         * to register config listener.
         *
         * @param app The application instance
         * @return The [ConfigCenter] singleton
         */
        fun initialize(app: Application): ConfigCenter {
            if (instance == null) {
                instance = ConfigCenter(app)
                if (ForegroundTracker.instance == null) {
                    ForegroundTracker.instance = ForegroundTracker()
                }
                app.registerActivityLifecycleCallbacks(ForegroundTracker.instance)
                val tracker = ForegroundTracker.instance
                if (!tracker!!.listeners.contains(ConfigCenter.getInstance())) {
                    tracker.listeners.add(ConfigCenter.getInstance())
                }
            }
            return instance!!
        }
    }
}
