/*
 * Supplies fixed string constants through companion functions. Each call returns the same literal,
 * so every caller shares one set of keys and identifiers.
 */
package app.configcenter.constants

class ConfigKeys {
    companion object {
        fun getDataKey() = "ebiz_config_center_data"
        fun getVersionKey() = "ebiz_config_center_version"
        fun getExtrasKey() = "extras"
        fun getUuidKey() = "uuid"
        fun getPlatform() = "Android"
        fun getSdkVersion() = "1.3.0"
        fun getSsoUrl() = "https://auth.example/sso/"
        fun getServiceName() = "ConfigCenter"
    }
}
