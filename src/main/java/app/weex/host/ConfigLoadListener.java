package app.weex.host;

/**
 * Told how a config list load ended: result and a status code (1 network failure, 2 error answer,
 * 3 already loading, 4 no access token).
 */
public interface ConfigLoadListener {

    void onStatus(boolean result, int statusCode);
}
