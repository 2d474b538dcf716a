/*
 * Marker type with no members; PushManager2 casts it to ConnectionSelector.
 */
package lornetia.core

interface ConnectionStrategy
