/*
 * Contract for supplying an id together with a string-to-string property map.
 */
package analytics.tracking

internal interface PropertyProvider {
  fun getId(): String
  fun getProperties(): Map<String, String>
}
