package app.weex.host;

/**
 * Result of an access-token request.
 */
public interface AuthListener {

    void onResult(boolean success);
}
