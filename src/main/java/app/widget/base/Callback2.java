/*
 * Declares an empty generic interface with type parameter T and no methods.
 */
package app.widget.base;

public interface Callback2<T> {
}
