/*
 * Single-method contract that reports whether a feature is currently enabled.
 */
package analytics.tracking

interface FeatureToggle {
  fun isEnabled(): Boolean
}
