package app.configcenter.model

/**
 * key and value start null; other fields start as empty strings.
 */
class ConfigPayload {
    var key: String? = null
    var value: String? = null
    var text: String? = ""
    var version: String? = ""
    var extras: String? = ""
    var uuid: String? = ""
}
