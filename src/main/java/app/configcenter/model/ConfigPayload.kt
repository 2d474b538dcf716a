package app.configcenter.model

/**
 * uuid and extras start null; other fields start as empty strings.
 */
class ConfigPayload {
    var uuid: String? = null
    var extras: String? = null
    var configKey: String? = ""
    var version: String? = ""
    var clientId: String? = ""
    var clientSecret: String? = ""
}
