/*
 * Holds one tracked event and turns it into the JSONObject whose text EventStore saves. The
 * constructor is private, so events are created only through EventBuilder. Most fields are fixed
 * at build time, but the two sequence fields stay mutable so SendEventAction can stamp them just
 * before sending. superProperties, isAuto and isDebug are left out of the JSON; EventStore writes
 * the auto and debug flags as separate columns instead.
 */
package analytics.tracking

import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap

class Event private constructor(builder: EventBuilder) {
  val eventType: String = builder.eventType
  val eventId: String = builder.eventId
  val eventDesc: String = builder.eventDesc
  val timestamp: Long = builder.timestamp
  /**
   * Mutable so the worker's batch and sequence number can be assigned after the event is built.
   */
  var eventSequenceBatch: Long = builder.eventSequenceBatch
  var eventSequenceNo: Int = builder.eventSequenceNo
  val eventLabel: String = builder.eventLabel
  val shopId: String = builder.shopId
  val eventParams: Map<String, Any?>? = builder.eventParams
  val superProperties: JSONObject? = builder.superProperties
  val isAuto: Boolean = builder.isAuto
  val isDebug: Boolean = builder.isDebug
  val pageType: String = builder.pageType

  fun toJson(): JSONObject = JSONObject()
    .put("", eventId)
    .put("", eventDesc)
    .put("", timestamp)
    .put("", eventType)
    .put("", eventSequenceBatch)
    .put("seqn", eventSequenceNo)
    .put("", eventLabel)
    .put("", shopId)
    .put("", pageType)
    .put("params", if (eventParams == null)
      null
    else {
      try {
        JSONObject().apply {
          // JSON objects and arrays are nested unchanged, and any other value becomes its string
          // form, with null becoming an empty string, so {"n": 3, "x": null} turns into {"n": "3",
          // "x": ""}.
          eventParams.forEach { (key, value) ->
            when (value) {
              is JSONObject -> put(key, value)
              is JSONArray -> put(key, value)
              else -> put(key, value?.toString() ?: "")
            }
          }
        }
      } catch (e: Exception) {
        // If building the nested object throws, an empty params object is written in its place.
        JSONObject()
      }
    })

  /**
   * Every field is compared, including the mutable sequence fields, so equality and the matching
   * hashCode change once those fields are stamped.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other)
      return true

    if (other !is Event)
      return false

    return eventType == other.eventType &&
      eventId == other.eventId &&
      eventDesc == other.eventDesc &&
      timestamp == other.timestamp &&
      eventSequenceBatch == other.eventSequenceBatch &&
      eventSequenceNo == other.eventSequenceNo &&
      eventLabel == other.eventLabel &&
      shopId == other.shopId &&
      eventParams == other.eventParams &&
      superProperties == other.superProperties &&
      isAuto == other.isAuto &&
      isDebug == other.isDebug &&
      pageType == other.pageType
  }

  override fun hashCode(): Int {
    var result = eventType.hashCode()
    result = 31 * result + eventId.hashCode()
    result = 31 * result + eventDesc.hashCode()
    result = 31 * result + timestamp.hashCode()
    result = 31 * result + eventSequenceBatch.hashCode()
    result = 31 * result + eventSequenceNo
    result = 31 * result + eventLabel.hashCode()
    result = 31 * result + shopId.hashCode()
    result = 31 * result + (eventParams?.hashCode() ?: 0)
    result = 31 * result + (superProperties?.hashCode() ?: 0)
    result = 31 * result + (if (isAuto) 1 else 0)
    result = 31 * result + (if (isDebug) 1 else 0)
    result = 31 * result + pageType.hashCode()

    return result
  }

  override fun toString(): String {
    return buildString {
      append("Event(eventType=")
      append(eventType)
      append(", eventId=")
      append(eventId)
      append(", eventDesc=")
      append(eventDesc)
      append(", timestamp=")
      append(timestamp)
      append(", eventSequenceBatch=")
      append(eventSequenceBatch)
      append(", eventSequenceNo=")
      append(eventSequenceNo)
      append(", eventLabel=")
      append(eventLabel)
      append(", shopId=")
      append(shopId)
      append(", eventParams=")
      append(eventParams)
      append(", superProperties=")
      append(superProperties)
      append(", isAuto=")
      append(isAuto)
      append(", isDebug=")
      append(isDebug)
      append(", pageType=")
      append(pageType)
      append("")
    }
  }

  /**
   * Only eventId is required; every other field starts out blank, zero, false or empty.
   */
  open class EventBuilder(_eventId: String) {
    var eventId: String = _eventId
    var eventType: String = ""
    var eventDesc: String = ""
    var eventLabel: String = ""
    var shopId: String = ""
    var pageType: String = ""
    var eventSequenceBatch: Long = 0L
    var eventSequenceNo: Int = 0
    /**
     * Defaults to an empty map, so params serialize as an empty object unless this is set to null.
     */
    var eventParams: Map<String, Any?>? = HashMap()
    var superProperties: JSONObject? = null
    var isAuto: Boolean = false
    var isDebug: Boolean = false
    /**
     * Captured when the builder is created, not when build() runs, and it cannot be reassigned.
     */
    val timestamp = System.currentTimeMillis()

    fun build() = Event(this)
  }
}
