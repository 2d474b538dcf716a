/*
 * Builds a cache entry from a JSON object whose fields are "k", "v" and "dt".
 */
package lornetia.cache

import org.json.JSONObject

class CacheEntry constructor(
        val key: String, val value: String, val timestamp: Long) {

    companion object {
        fun parse(json: JSONObject?): CacheEntry? {
            return if (json == null) {
                null
            } else try {
                CacheEntry(json.getString("k"), json.getString("v"), json.getLong("dt"))
            } catch (ignore: Exception) {
                null
            }
        }
    }
}
