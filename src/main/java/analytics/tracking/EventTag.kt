/*
 * Marker interface with no members, used only as a type.
 */
package analytics.tracking

interface EventTag
