package app.cache.core;

/**
 * The client NetworkManager hands out (HttpClient).
 */
public interface NetworkClient {
}
