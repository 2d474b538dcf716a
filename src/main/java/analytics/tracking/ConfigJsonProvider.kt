/*
 * Builds a fresh JSONObject from the Analytics registry on each call. Each entry contributes its
 * value's key and value.
 */
package analytics.tracking

import org.json.JSONObject

class ConfigJsonProvider(private val holder: Analytics) : () -> JSONObject {
    override fun invoke(): JSONObject {
        val stores = holder.registry.all()
        val json = JSONObject()
        // A null result from all() yields an empty object, and a repeated key keeps the last value
        // put.
        stores?.entries?.forEach {
            json.put(it.value.key, it.value.value)
        }
        return json
    }
}
