/*
 * Lists network connection categories, each paired with a string value.
 */
package analytics.tracking

enum class NetworkType(val value: String) {
  WIFI("wifi"),
  MOBILE("mobile"),
  MOBILE_2G(""),
  MOBILE_3G(""),
  MOBILE_4G(""),
  UNKNOWN("unknown"),
  NO_PERMISSION("no_permission")
}
