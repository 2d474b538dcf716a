package app.websocket;

/**
 * A page listening on the Weex debug websocket; it is reloaded when the served bundle hash
 * changes.
 */
public interface DebugSocketListener {
}
