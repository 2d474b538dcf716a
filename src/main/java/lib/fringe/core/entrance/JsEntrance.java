package lib.fringe.core.entrance;

/**
 * A script injected into the page (a "javascript:" URL) that sets up one bridge entrance.
 */
public interface JsEntrance {
    String getScript();
}
