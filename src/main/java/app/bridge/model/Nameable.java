package app.bridge.model;

/**
 * Implemented by call objects so a bridge handler can route them by name.
 */
public interface Nameable {
    /**
     * get name of js method
     *
     * @return name
     */
    String getName();
}
