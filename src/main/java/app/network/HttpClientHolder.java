package app.network;

/**
 * Lock object AppHelper synchronizes on while it builds or replaces the shared OkHttpClient.
 */
public class HttpClientHolder {
}
