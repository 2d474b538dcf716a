/*
 * Declares an empty interface with no methods or constants.
 */
package app.widget.gesture;

public interface WheelMarker {
}
