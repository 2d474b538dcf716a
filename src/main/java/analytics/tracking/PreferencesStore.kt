/*
 * Stores analytics identity and timed context properties in SharedPreferences that arrive through
 * a Future. Each read and write waits on that Future under a shared lock; if the wait fails, reads
 * return their defaults and writes are dropped. The device and user ids are loaded on first use,
 * and a random device id is created and saved when none is stored. Context properties live as one
 * JSON string that is read, filtered for expiry, and rewritten or trimmed as a whole.
 */
package analytics.tracking

import android.content.SharedPreferences
import lornetia.cache.CacheEntry
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import org.json.JSONObject

class PreferencesStore(private val _loadAnalyticsPrefs: Future<SharedPreferences>) {
  /**
   * Serialises preference access in getString, getLong, getBoolean and putValue.
   */
  private val lock = Any()
  private var userId: String? = null
  private var deviceId: String? = null
  private var deviceIdTimestamp: Long = 0L
  private var cachedBoolean: Boolean? = null
  private var initialized = false //保证userId 和 deviceId 不为空
  
  /**
   * Loads the stored identity first, so a device id exists before the user id is replaced and
   * saved.
   */
  fun setUserId(_userId: String) {
    if (!initialized) {
      loadIdentity()
    }
    this.userId = _userId
    putValue("user_id", this.userId)
  }
  
  fun getDeviceId(): String {
    if (!initialized) {
      loadIdentity()
    }
    return deviceId ?: ""
  }
  
  /**
   * Blocks until the Future completes; a failed or interrupted load gives null, which callers
   * treat as no storage.
   */
  private fun getPreferences(): SharedPreferences? {
    return try {
      _loadAnalyticsPrefs.get()
    } catch (e: ExecutionException) {
      null
    } catch (e: InterruptedException) {
      null
    }
    
  }
  
  fun getUserId(): String {
    if (!initialized) {
      loadIdentity()
    }
    return userId ?: ""
  }
  
  fun loadIdentity() {
    deviceId = getString("device_id", "")
    userId = getString("user_id", "")
    deviceIdTimestamp = getLong("device_id_timestamp", 0L)
    // A missing or blank stored id means none has been made yet, so a random UUID and the current
    // time are saved together.
    if (deviceId.isNullOrBlank()) {
      deviceId = UUID.randomUUID().toString()
      deviceIdTimestamp = System.currentTimeMillis()
      putValue("device_id", this.deviceId)
      if (deviceIdTimestamp == 0L) {
        deviceIdTimestamp = System.currentTimeMillis()
      }
      putValue("device_id_timestamp", deviceIdTimestamp)
    }
    initialized = true
  }
  
  /**
   * Returns null when the stored string is missing or is not valid JSON, or when reading an entry
   * throws. Otherwise it returns a map in stored key order with expired entries left out.
   */
  @Synchronized
  fun getContextProperties(): Map<String, CacheEntry>? {
    var map: MutableMap<String, CacheEntry>? = null
    var json: JSONObject? = null
    try {
      val value = getString("context_properties", null)
      json = JSONObject(value)
    } catch (t: Exception) {
    }
    
    if (json == null) {
      return null
    }
    val currentTime = System.currentTimeMillis()
    try {
      val result = LinkedHashMap<String, CacheEntry>()
      val outOfDate = ArrayList<String>()
      val keys = json.keys()
      while (keys.hasNext()) {
        val key = keys.next()
        val entryJson = json.getJSONObject(key)
        if (entryJson != null) {
          val entry = CacheEntry.parse(entryJson)
          if (entry != null) {
            val timestamp = entry.timestamp
            // A zero timestamp never expires; e.g. at time 2000, an entry with timestamp 1000 is
            // expired, while one with 3000 is kept.
            if (timestamp != 0L && timestamp <= currentTime) {
              // expired entries are removed from storage below
              outOfDate.add(entry.key)
            } else {
              result[entry.key] = entry
            }
          }
        }
      }
      removeContextProperties(outOfDate)
      map = result
    } catch (e: Exception) {
    }
    return map
  }
  
  fun getPropertyValue(): Map<String, CacheEntry>? = getContextProperties()

  fun all(): Map<String, CacheEntry>? = getContextProperties()

  /**
   * Reads, updates and rewrites the whole JSON string. An entry with the same key is replaced, and
   * unparseable stored text is dropped in favour of a fresh object.
   */
  fun saveContextProperty(props: CacheEntry) {
    var jsonObject: JSONObject
    try {
      val value = getString("context_properties", null)
      jsonObject = JSONObject(value)
    } catch (e: Exception) {
      jsonObject = JSONObject()
    }
    val key = props.key
    val child = JSONObject()
    child.put("k", props.key)
    child.put("v", props.value)
    child.put("dt", props.timestamp)
    jsonObject.put(key, child)
    putValue("context_properties", jsonObject.toString())
  }
  
  /**
   * Does nothing when the list is null or no valid JSON is stored; keys that are not present are
   * simply skipped by remove.
   */
  fun removeContextProperties(propsList: List<String>?) {
    if (propsList == null) {
      return
    }
    var jsonObject: JSONObject? = null
    try {
      jsonObject = JSONObject(getString("context_properties", null))
    } catch (ignore: Exception) {
    }
    
    if (jsonObject == null) {
      return
    }
    
    for (v in propsList) {
      jsonObject.remove(v)
    }
    putValue("context_properties", jsonObject.toString())
  }
  
  /**
   * A null key returns the default without touching storage.
   */
  fun getString(key: String?, defaultValue: String?): String? {
    if (key == null) {
      return defaultValue
    }
    synchronized(lock) {
      val preferences = getPreferences()
      if (preferences != null) {
        return preferences.getString(key, defaultValue)
      }
      return defaultValue
    }
  }
  
  private fun getLong(key: String?, defaultValue: Long): Long {
    if (key == null) {
      return defaultValue
    }
    synchronized(lock) {
      val preferences = getPreferences()
      if (preferences != null) {
        return preferences.getLong(key, defaultValue)
      }
      return defaultValue
    }
  }
  
  private fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
    if (key == null) {
      return defaultValue
    }
    synchronized(lock) {
      val preferences = getPreferences()
      if (preferences != null) {
        return preferences.getBoolean(key, defaultValue)
      }
      return defaultValue
    }
  }
  
  /**
   * Null keys or values are ignored. Int, String, Long, Boolean and Float use their typed setters;
   * any other value is stored as its toString text.
   */
  fun putValue(key: String?, value: Any?) {
    if (key == null || value == null) {
      return
    }
    synchronized(lock) {
      val preferences = getPreferences()
      if (preferences != null) {
        val editor = preferences.edit()
        if (editor != null) {
          when (value) {
            is Int -> {
              editor.putInt(key, value)
            }
            is String -> {
              editor.putString(key, value)
            }
            is Long -> {
              editor.putLong(key, value)
            }
            is Boolean -> {
              editor.putBoolean(key, value)
            }
            is Float -> {
              editor.putFloat(key, value)
            }
            else -> {
              editor.putString(key, value.toString())
            }
          }
          // apply updates memory at once and writes to disk in the background, so no success or
          // failure is reported.
          editor.apply()
        }
      }
    }
  }
  
}
