package app.update;

/**
 * The update SDK's backend (UpdateHttpClient): report sending and package download.
 */
public interface UpdateApi {
}
