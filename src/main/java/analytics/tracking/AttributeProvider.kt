/*
 * Contract for supplying an attribute id together with a string-to-string attribute map.
 */
package analytics.tracking

internal interface AttributeProvider {
  fun getAttributeId(): String
  fun getAttributes(): Map<String, String>
}
