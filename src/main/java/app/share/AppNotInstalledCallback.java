package app.share;

/**
 * Desc: called when the app a share needs is not installed
 */
public interface AppNotInstalledCallback extends ActionCallback {
}
